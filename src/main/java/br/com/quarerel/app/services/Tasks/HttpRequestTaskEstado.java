/*
 * Downloads the full list of Estado records on a background thread with a JSON GET. The task takes
 * no parameters. Failures are logged and return an empty list rather than null.
 */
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

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/**
 * Classe
 * Executa um request de forma assincrona
 * Estado
 */
public class HttpRequestTaskEstado extends AsyncTask<Void, Void, List<Estado>> {

    @Override
    protected List<Estado> doInBackground(Void... params) {
        String url = "";
        // Allocated before the try so the catch paths can return it. It is filled only when the
        // request succeeds.
        List<Estado> listaEstados = new ArrayList<Estado>();

        try {
            // The base server resource and the all-states resource are joined directly, with no
            // values substituted.
            url = UtilApp.getString(R.string.uri_server_quarerel) + UtilApp.getString(R.string.uri_estados_all);

            RestTemplate restClient = new RestTemplate(true);

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setContentType(MediaType.APPLICATION_JSON);

            // Populate the HTTP Request Entity
            HttpEntity<Estado[]> requestEntity = new HttpEntity<Estado[]>(requestHeaders);
            // Perform the HTTP GET request, marshaling the response from JSON
            listaEstados.addAll(Arrays.asList(restClient.exchange(
                    url, HttpMethod.GET, requestEntity, Estado[].class).getBody()));

        } catch (ResourceAccessException cfe) {
            // Connection-level failure, logged with the exception message.
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), cfe.getMessage());
        } catch (Exception e) {
            // Other errors end here, including a null body, which makes Arrays.asList throw.
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), String.valueOf(e));
        }

        // An empty list means the request failed or the server sent no items; callers cannot tell
        // these apart.
        return listaEstados;
    }
}
