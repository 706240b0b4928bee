package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Estado;
import br.com.quarerel.app.util.UtilApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ConnectionFailureException;
import unnamed.RestClient;
import unnamed.HttpEntity;
import unnamed.HttpHeaders;
import unnamed.HttpMethod;
import unnamed.MediaType;

/**
 * Classe
 * Executa um request de forma assincrona
 * Estado
 */
public class HttpRequestTaskEstado extends AsyncTask<Void, Void, List<Estado>> {

    @Override
    protected List<Estado> doInBackground(Void... params) {
        String url = "";
        // Returned as is on any failure, so callers receive an empty list, never null.
        List<Estado> listaEstados = new ArrayList<Estado>();

        try {
            // Takes no parameters; the URL is the server base plus the fixed all-states path, both
            // read from string resources.
            url = UtilApp.getString(R.string.uri_server_quarerel) + UtilApp.getString(R.string.uri_estados_all);

            RestClient restClient = new RestClient();

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.a(MediaType.e);

            // Populate the HTTP Request Entity
            HttpEntity<Estado[]> requestEntity = new HttpEntity<Estado[]>(requestHeaders);
            // Perform the HTTP GET request, marshaling the response from JSON
            listaEstados.addAll(Arrays.asList((Estado[]) restClient.a(
                    url, HttpMethod.GET, requestEntity, Estado[].class).c));

        } catch (ConnectionFailureException cfe) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), cfe.getMessage());
        } catch (Exception e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }

        return listaEstados;
    }
}
