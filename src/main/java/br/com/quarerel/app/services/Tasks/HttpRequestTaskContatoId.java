/*
 * Fetches one Contato by id off the main thread with a JSON GET, returning the decoded object or
 * null on any exception.
 */
package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Contato;
import br.com.quarerel.app.util.UtilApp;

import java.util.Collections;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

public class HttpRequestTaskContatoId extends AsyncTask<Long, Void, Contato> {
    @Override
    protected Contato doInBackground(Long... params) {
        try {
            // The contact id is the only argument read, and it is substituted into the id path
            // resource as a format argument.
            final String uri = UtilApp.getString(R.string.uri_server_quarerel) + App.getAppContext().getString(R.string.uri_contatos_id, params[0]);
            // Each call builds a new RestTemplate with default converters; nothing is shared
            // between tasks.
            RestTemplate restClient = new RestTemplate(true);
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(headers);
            // If the server sends no body, getBody returns null, the same result as a failure.
            return restClient.exchange(uri, HttpMethod.GET, requestEntity, Contato.class).getBody();
        } catch (ResourceAccessException ex) {
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, ex.getMessage());
            // No error code is kept, so callers only see null.
            return null;
        } catch (Exception ex) {
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, ex.getMessage());
            return null;
        }
    }
}
