/*
 * Loads a single Segmento by the id passed as the first parameter, with a JSON GET on a background
 * thread. It returns null when the body is empty or any exception occurs, and only logs the error.
 * Nothing is shown to the user, so callers must check for null.
 */
package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Segmento;
import br.com.quarerel.app.util.UtilApp;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/**
 * Classe
 * Executa um request de forma assincrona
 * Segmento
 */
public class HttpRequestTaskSegmentoId extends AsyncTask<Long, Void, Segmento> {

    @Override
    protected Segmento doInBackground(Long... params) {
        String url = "";
        // Null by default, so a failure and an empty body look the same to the caller.
        Segmento segmento = null;

        try {
            // params[0] is substituted into the uri_segmentos_id format resource and appended to
            // the base server resource.
            url = UtilApp.getString(R.string.uri_server_quarerel) +
                    App.getAppContext().getString(R.string.uri_segmentos_id, params[0]);

            RestTemplate restClient = new RestTemplate(true);

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setContentType(MediaType.APPLICATION_JSON);

            // Populate the HTTP Request Entity
            HttpEntity<Segmento> requestEntity = new HttpEntity<Segmento>(requestHeaders);
            // Perform the HTTP GET request, marshaling the response from JSON
            Segmento retornoServico = restClient.exchange(
                    url, HttpMethod.GET, requestEntity, Segmento.class).getBody();
            // Only a non-null body replaces the default.
            if (retornoServico != null) {
                segmento = retornoServico;
            }
        } catch (ResourceAccessException cfe) {
            // Connection-level failures are logged with their message.
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), cfe.getMessage());
        } catch (Exception e) {
            // Any other failure, such as a body that cannot be converted, is logged here.
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }

        return segmento;
    }
}
