/*
 * Downloads the full list of Segmento records with a JSON GET on a background thread. On success
 * it returns a fixed-size list that wraps the response array. On any failure it logs the error and
 * returns an empty ArrayList.
 */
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

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/**
 * Classes
 * Executa um request de forma assincrona
 * Segmento
 */
public class HttpRequestTaskSegmento extends AsyncTask<Void, Void, List<Segmento>> {

    @Override
    protected List<Segmento> doInBackground(Void... params) {

        String url = "";
        // Returned only when an exception is caught.
        List<Segmento> listaSegmentos = new ArrayList<Segmento>();

        // The success path returns Arrays.asList directly. That list cannot grow or shrink, unlike
        // the ArrayList returned on failure, so callers that add or remove items must copy it
        // first.
        try {
            // The base server resource and the all-segments resource are joined with no
            // substitution.
            url = UtilApp.getString(R.string.uri_server_quarerel) + UtilApp.getString(R.string.uri_segmentos_all);

            RestTemplate restClient = new RestTemplate(true);

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setContentType(MediaType.APPLICATION_JSON);

            // Populate the HTTP Request Entity
            HttpEntity<Segmento[]> requestEntity = new HttpEntity<Segmento[]>(requestHeaders);
            // Perform the HTTP GET request, marshaling the response from JSON
            return Arrays.asList(restClient.exchange(
                    url, HttpMethod.GET, requestEntity, Segmento[].class).getBody());

        } catch (ResourceAccessException cfe) {
            // Connection-level failure, logged with its message.
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), cfe.getMessage());
        } catch (Exception e) {
            // Other errors end here, including a null body, which makes Arrays.asList throw.
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), String.valueOf(e));
        }

        return listaSegmentos;
    }
}
