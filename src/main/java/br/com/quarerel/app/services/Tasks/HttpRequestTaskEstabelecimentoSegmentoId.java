/*
 * Loads one EstabelecimentoSegmento by two ids on a background thread with a JSON GET, and warns
 * the user with a Toast when the request fails. doInBackground records failures in the
 * errorMessage and notConnect fields. onPostExecute, which AsyncTask runs on the UI thread after
 * doInBackground returns, reads those fields to decide whether to show the toast. A failed request
 * or an empty body both return null.
 */
package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.EstabelecimentoSegmento;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

public class HttpRequestTaskEstabelecimentoSegmentoId extends AsyncTask<Long, Void, EstabelecimentoSegmento> {

    /**
     * Holds the message of a non-network exception for the toast. It stays empty after a network
     * failure, so the toast then starts with "Erro : ".
     */
    private String errorMessage = "";
    /**
     * Set on either failure path in doInBackground and read later in onPostExecute; this order is
     * guaranteed by AsyncTask.
     */
    private Boolean notConnect = false;

    /**
     * Resolves a string resource through the application context, because the task holds no
     * Context of its own.
     */
    private String getString(int idStringRs) {
        return App.getAppContext().getString(idStringRs);
    }

    @Override
    protected EstabelecimentoSegmento doInBackground(Long... params) {
        String url = "";
        EstabelecimentoSegmento estabelecimentoSegmento = null;

        try {
            // params[0] and params[1] fill the format resource in that order, so callers must pass
            // at least two ids.
            url = getString(R.string.uri_server_quarerel) +
                    App.getAppContext().getString(R.string.uri_estabelecimento_segmento_id, params[0], params[1]);

            RestTemplate restClient = new RestTemplate(true);

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setContentType(MediaType.APPLICATION_JSON);

            // Populate the HTTP Request Entity
            HttpEntity<EstabelecimentoSegmento> requestEntity = new HttpEntity<EstabelecimentoSegmento>(requestHeaders);
            // Perform the HTTP GET request, marshaling the response from JSON
            EstabelecimentoSegmento retornoServico = restClient.exchange(
                    url, HttpMethod.GET, requestEntity, EstabelecimentoSegmento.class).getBody();
            // A null body leaves the result null, which looks the same to the caller as a failure.
            if (retornoServico != null) {
                estabelecimentoSegmento = retornoServico;
            }
        } catch (ResourceAccessException cfe) {
            // Network failure: the flag is set, but errorMessage is left empty.
            notConnect = true;
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), cfe.getMessage());
        } catch (Exception e) {
            errorMessage = e.getMessage();
            notConnect = true;
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }

        return estabelecimentoSegmento;
    }

    @Override
    protected void onPostExecute(EstabelecimentoSegmento estabelecimentoSegmento) {
        super.onPostExecute(estabelecimentoSegmento);
        // The toast appears only after a caught failure. A successful call that returned no body
        // shows nothing.
        if (notConnect)
            Toast.makeText(App.getAppContext(), "Erro " + errorMessage + ": " + getString(R.string.falha_conexao), Toast.LENGTH_LONG).show();
    }
}
