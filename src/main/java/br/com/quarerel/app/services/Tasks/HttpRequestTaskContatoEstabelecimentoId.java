/*
 * Lists the Contato records of one establishment in the background. The establishment id given to
 * execute goes into the request path, a JSON GET returns an array, and the task hands back a
 * mutable list that is empty on any failure.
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

public class HttpRequestTaskContatoEstabelecimentoId extends AsyncTask<Long, Void, List<Contato>> {

    @Override
    protected List<Contato> doInBackground(Long... params) {
        List<Contato> result = new ArrayList<>();
        try {
            // The id fills the format argument of the per-establishment path resource; for
            // example, id 12 is substituted before the server base is prepended.
            final String uri = UtilApp.getString(R.string.uri_server_quarerel) + App.getAppContext().getString(R.string.uri_contatos_estabelecimento_id, params[0]);
            RestTemplate restClient = new RestTemplate(true);
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(headers);
            Contato[] contatos = restClient.exchange(uri, HttpMethod.GET, requestEntity, Contato[].class).getBody();
            // Copying into result keeps the list mutable, unlike HttpRequestTaskContato, which
            // returns Arrays.asList directly.
            result.addAll(Arrays.asList(contatos));
            return result;
        } catch (ResourceAccessException ex) {
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, ex.getMessage());
            // An empty list may mean either a failure or an establishment with no contacts.
            return result;
        } catch (Exception ex) {
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, String.valueOf(ex));
            return result;
        }
    }
}
