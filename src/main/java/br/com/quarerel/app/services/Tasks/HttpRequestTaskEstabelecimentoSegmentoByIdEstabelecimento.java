/*
 * Fetches a list of EstabelecimentoSegmento records on a background thread, filtered by the id
 * passed as the task's first parameter, using a JSON GET. The URL is a base server resource
 * followed by a format resource that holds that id. Every failure is logged and gives back an
 * empty list, never null, so callers always receive a list, possibly with no items.
 */
package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.EstabelecimentoSegmento;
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

public class HttpRequestTaskEstabelecimentoSegmentoByIdEstabelecimento extends AsyncTask<Long, Void, List<EstabelecimentoSegmento>> {

    @Override
    protected List<EstabelecimentoSegmento> doInBackground(Long... params) {

        String url = "";
        // Created before the try so that each catch path still has a list to return; it stays
        // empty unless the request succeeds.
        List<EstabelecimentoSegmento> listaEstabelecimentoSegmentos = new ArrayList<EstabelecimentoSegmento>();

        try {
            // Only params[0] is substituted into the format resource; any extra parameters are
            // ignored.
            url = UtilApp.getString(R.string.uri_server_quarerel) +
                    App.getAppContext().getString(R.string.uri_estabelecimento_segmento_id_estabelecimento, params[0]);

            RestTemplate restClient = new RestTemplate(true);

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setContentType(MediaType.APPLICATION_JSON);

            // Populate the HTTP Request Entity
            HttpEntity<EstabelecimentoSegmento[]> requestEntity = new HttpEntity<EstabelecimentoSegmento[]>(requestHeaders);
            // Perform the HTTP GET request, marshaling the response from JSON
            listaEstabelecimentoSegmentos.addAll(Arrays.asList(restClient.exchange(
                    url, HttpMethod.GET, requestEntity, EstabelecimentoSegmento[].class).getBody()));

        } catch (ResourceAccessException cfe) {
            // Connection-level failures end here; the message is logged under the app name as tag.
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), cfe.getMessage());
        } catch (Exception e) {
            // Any other error ends here, including a null response body, because Arrays.asList on
            // a null array throws; it is logged through the exception's toString.
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), String.valueOf(e));
        }

        // A filled list on success, an empty one after any caught failure.
        return listaEstabelecimentoSegmentos;
    }
}
