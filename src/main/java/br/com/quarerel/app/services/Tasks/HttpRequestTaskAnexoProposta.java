/*
 * Fetches the attachments of one proposal off the main thread and returns them as a list that is
 * never null. The id passed to execute is formatted into the request path, and a GET asking for
 * JSON is decoded as an AnexoProposta array. Any failure is logged, recorded in errorMessage and
 * notConnect, and answered with the empty list. onPostExecute then turns those fields into a long
 * toast on the main thread.
 */
package br.com.quarerel.app.services.Tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.AnexoProposta;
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
import org.springframework.http.client.ClientHttpRequestFactory;

public class HttpRequestTaskAnexoProposta extends AsyncTask<Long, Void, List<AnexoProposta>> {

    /**
     * Short code shown in the toast: "404" for access failures, "409" for anything else; it stays
     * empty on success.
     */
    private String errorMessage = "";
    /**
     * Set only by the catch blocks, and it alone decides whether onPostExecute shows the toast.
     */
    private Boolean notConnect = false;

    @Override
    protected List<AnexoProposta> doInBackground(Long... params) {
        List<AnexoProposta> result = new ArrayList<>();
        try {
            // Only params[0] is used, formatted into uri_anexo_proposta. The base is
            // uri_api_financiamento, not uri_server_quarerel as in the other tasks.
            final String uriAnexos = App.getAppContext().getString(R.string.uri_api_financiamento) + App.getAppContext().getString(R.string.uri_anexo_proposta, params[0]);
            RestTemplate restTemplate = new RestTemplate(true);

            // Only this task installs a request factory from UtilApp; the other tasks keep the
            // RestTemplate default.
            ClientHttpRequestFactory requestFactory = UtilApp.getClientHttpRequestFactory();
            restTemplate.setRequestFactory(requestFactory);
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            HttpEntity<?> requestEntity = new HttpEntity<Object>(headers);
            // A null body makes Arrays.asList throw, which the generic catch below reports as
            // "409" with an empty list.
            AnexoProposta[] anexos = restTemplate.exchange(uriAnexos, HttpMethod.GET, requestEntity, AnexoProposta[].class).getBody();
            result.addAll(Arrays.asList(anexos));
            return result;
        } catch (ResourceAccessException ex) {
            // Spring raises ResourceAccessException for I/O errors while reaching the server.
            errorMessage = "404";
            notConnect = true;
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, String.valueOf(ex));
            return result;
        } catch (Exception ex) {
            // Everything else lands here, including HTTP error statuses and decoding errors.
            errorMessage = "409";
            notConnect = true;
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, String.valueOf(ex));
            return result;
        }

    }

    @Override
    protected void onPostExecute(List<AnexoProposta> anexoPropostas) {
        super.onPostExecute(anexoPropostas);
        if (notConnect) {
            CharSequence txt = "Erro " + errorMessage + ": " + getString(R.string.falha_conexao);
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(App.getAppContext(), txt, duration);
            toast.show();
        }
    }

    //Método para pegar strings de arquivo
    private String getString(int resID) {
        Context context = App.getAppContext();
        return context.getString(resID);
    }
}
