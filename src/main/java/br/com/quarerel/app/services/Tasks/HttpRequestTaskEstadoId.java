/*
 * Loads a single Estado by the id given as the first parameter, using a JSON GET on a background
 * thread. The result is null when the body is empty or any exception occurs. Errors are only
 * logged and nothing is shown to the user, so callers must handle null themselves.
 */
package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Estado;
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
 * Estado
 */
public class HttpRequestTaskEstadoId extends AsyncTask<Long, Void, Estado> {

    @Override
    protected Estado doInBackground(Long... params) {

        String url = "";
        // Null by default, so a failure and an empty response look the same to the caller.
        Estado estado = null;

        try {

            // params[0] is substituted into the uri_estados_id format resource and appended to the
            // base server resource.
            url = UtilApp.getString(R.string.uri_server_quarerel) +
                    App.getAppContext().getString(R.string.uri_estados_id, params[0]);

            RestTemplate restClient = new RestTemplate(true);

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setContentType(MediaType.APPLICATION_JSON);

            // Populate the HTTP Request Entity
            HttpEntity<Estado> requestEntity = new HttpEntity<Estado>(requestHeaders);
            // Perform the HTTP GET request, marshaling the response from JSON
            Estado retornoServico = restClient.exchange(
                    url, HttpMethod.GET, requestEntity, Estado.class).getBody();
            // Only a non-null body replaces the default null.
            if (retornoServico != null) {
                estado = retornoServico;
            }
        } catch (ResourceAccessException cfe) {
            // Connection-level failures are logged with their message.
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), cfe.getMessage());
        } catch (Exception e) {
            // Any other failure, such as a response that cannot be converted to Estado, is logged
            // here.
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }

        return estado;
    }
}
