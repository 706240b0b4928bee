/*
 * Performs one GET on a full URL given by the caller, asking for JSON, and decodes the body as a
 * single Long; any exception is logged and turned into a null result.
 */
package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;

import java.util.Collections;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

public class HttpRequestTaskAuditoria extends AsyncTask<String, Void, Long> {

    @Override
    protected Long doInBackground(String... params) {

        try {
            // Unlike the entity tasks, no resource base is prepended, so params[0] must already be
            // a complete URL.
            final String uriAuditoria = params[0];
            RestTemplate restTemplate = new RestTemplate(true);

            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(headers);
            return restTemplate.exchange(uriAuditoria, HttpMethod.GET, requestEntity, Long.class).getBody();
        } catch (ResourceAccessException ex) {
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, ex.getMessage());
            // Null therefore stands for both a failed request and an empty response body.
            return null;
        } catch (Exception ex) {
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, ex.getMessage());
            return null;
        }
    }

}
