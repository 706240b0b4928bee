package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;

import unnamed.ConnectionFailureException;
import unnamed.RestClient;
import unnamed.HttpEntity;
import unnamed.HttpHeaders;
import unnamed.HttpMethod;
import unnamed.MediaType;

/**
 * GETs the full URI passed as params[0] and returns the Long[][] body. The result is null on any
 * failure.
 */
public class HttpRequestTaskAuditoriaIds extends AsyncTask<String, Void, Long[][]> {

    @Override
    protected Long[][] doInBackground(String... params) {

        try {
            final String uriAuditoria = params[0];
            RestClient restTemplate = new RestClient();

            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(MediaType.APPLICATION_JSON);
            HttpEntity<?> requestEntity = new HttpEntity<Object>(headers);
            // No request factory is set here. A null body is passed through unchanged.
            return restTemplate.exchange(uriAuditoria, HttpMethod.GET, requestEntity, Long[][].class).body;
        } catch (ConnectionFailureException ex) {
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, ex.getMessage());
            return null;
        } catch (Exception ex) {
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, ex.getMessage());
            return null;
        }
    }

}
