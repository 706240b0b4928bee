/*
 * Fetches every EstabelecimentoSegmento record in the background with a JSON GET and returns them
 * in a mutable list that stays empty on any failure. It takes no input; the URL comes entirely
 * from two string resources.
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
import java.util.Collections;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

public class HttpRequestTaskEstabelecimentoSegmento extends AsyncTask<Void, Void, List<EstabelecimentoSegmento>> {

    @Override
    protected List<EstabelecimentoSegmento> doInBackground(Void... params) {
        List<EstabelecimentoSegmento> result = new ArrayList<>();
        try {
            final String uri = UtilApp.getString(R.string.uri_server_quarerel) + UtilApp.getString(R.string.uri_estabelecimento_segmento_all);
            RestTemplate restClient = new RestTemplate(true);
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(headers);
            // Each element of the JSON array is decoded into one EstabelecimentoSegmento; a null
            // body throws on the next line and reaches the generic catch.
            EstabelecimentoSegmento[] estabelecimentoSegmentos = restClient.exchange(uri, HttpMethod.GET, requestEntity, EstabelecimentoSegmento[].class).getBody();
            // Appending to the pre-made ArrayList keeps the returned list mutable for callers.
            result.addAll(Arrays.asList(estabelecimentoSegmentos));
            return result;
        } catch (ResourceAccessException ex) {
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, ex.getMessage());
            // The empty result is returned for access failures and for decoding or HTTP errors
            // alike; they differ only in how they are logged.
            return result;
        } catch (Exception ex) {
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, String.valueOf(ex));
            return result;
        }
    }
}
