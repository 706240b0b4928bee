/*
 * Fetches all Contato records in the background with a JSON GET and returns them as a list, or an
 * empty ArrayList when anything fails.
 */
package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Contato;
import br.com.quarerel.app.util.UtilApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

public class HttpRequestTaskContato extends AsyncTask<Void, Void, List<Contato>> {

    @Override
    protected List<Contato> doInBackground(Void... params) {
        List<Contato> result = new ArrayList<>();
        try {
            final String uri = UtilApp.getString(R.string.uri_server_quarerel) + UtilApp.getString(R.string.uri_contatos_all);
            RestTemplate restClient = new RestTemplate(true);
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(headers);
            // A null body makes the next line throw, which the generic catch turns into the empty
            // result.
            Contato[] contatos = restClient.exchange(uri, HttpMethod.GET, requestEntity, Contato[].class).getBody();
            // Unlike the sibling tasks, the success path returns Arrays.asList directly, a
            // fixed-size list over the array, so callers that add or remove elements get
            // UnsupportedOperationException on success but not on the empty fallback.
            return Arrays.asList(contatos);
        } catch (ResourceAccessException ex) {
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, ex.getMessage());
            // result is only used as this fallback, since the success path never touches it.
            return result;
        } catch (Exception ex) {
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, String.valueOf(ex));
            return result;
        }
    }
}
