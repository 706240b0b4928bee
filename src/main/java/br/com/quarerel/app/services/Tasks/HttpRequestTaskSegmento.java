package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Segmento;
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
 * Classes
 * Executa um request de forma assincrona
 * Segmento
 */
public class HttpRequestTaskSegmento extends AsyncTask<Void, Void, List<Segmento>> {

    @Override
    protected List<Segmento> doInBackground(Void... params) {

        String url = "";
        // Returned only on failure. On success the array-backed list from Arrays.asList is
        // returned instead, which has a fixed size, so callers must not add or remove items.
        List<Segmento> listaSegmentos = new ArrayList<Segmento>();

        try {
            // Takes no parameters. A null body makes Arrays.asList throw, and that exception is
            // caught here, so the empty list comes back.
            url = UtilApp.getString(R.string.uri_server_quarerel) + UtilApp.getString(R.string.uri_segmentos_all);

            RestClient restClient = new RestClient();

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.a(MediaType.e);

            // Populate the HTTP Request Entity
            HttpEntity<Segmento[]> requestEntity = new HttpEntity<Segmento[]>(requestHeaders);
            // Perform the HTTP GET request, marshaling the response from JSON
            return Arrays.asList((Segmento[]) restClient.a(
                    url, HttpMethod.GET, requestEntity, Segmento[].class).c);

        } catch (ConnectionFailureException cfe) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), cfe.getMessage());
        } catch (Exception e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }

        return listaSegmentos;
    }
}
