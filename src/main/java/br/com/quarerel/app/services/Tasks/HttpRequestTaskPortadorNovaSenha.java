/*
 * POSTs a PortadorNovaSenha to the uri_portador_nova_senha endpoint and returns the server body
 * read as Lancamentos. On failure it returns an empty new Lancamentos. onPostExecute then shows a
 * toast with a fixed code: "404" for connection-level failures and "409" for any other exception.
 * These codes are chosen locally and are not read from the server response.
 */
package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Lancamentos;
import br.com.quarerel.app.model.PortadorNovaSenha;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/**
 * Classes
 * Executa um request de forma assincrona ao alterar a senha
 */
public class HttpRequestTaskPortadorNovaSenha extends AsyncTask<PortadorNovaSenha, Void, Lancamentos> {

    /**
     * Fixed code label shown in the failure toast.
     */
    private String errorMessage = "";
    /**
     * Set only in the catch blocks of doInBackground and read in onPostExecute on the UI thread.
     */
    private Boolean notConnect = false;

    private String getString(int idStringRs) {
        return App.getAppContext().getString(idStringRs);
    }

    @Override
    protected Lancamentos doInBackground(PortadorNovaSenha... params) {
        String url = "";
        // Returned only after a caught exception. The fields that record the failure are private,
        // so the return value alone does not tell the caller what went wrong.
        Lancamentos lancamentos = new Lancamentos();
        try {
            url = getString(R.string.uri_server_virtus) +
                    getString(R.string.uri_portador_nova_senha);

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(java.util.Collections.singletonList(MediaType.APPLICATION_JSON));

            RestTemplate restClient = new RestTemplate(true);

            // Populate the HTTP Request Entity
            HttpEntity<PortadorNovaSenha> requestEntity = new HttpEntity<PortadorNovaSenha>(params[0]);
            // Perform the HTTP POST request, marshaling the response from JSON
            return restClient.exchange(
                    url, HttpMethod.POST, requestEntity, Lancamentos.class).getBody();
        } catch (ResourceAccessException cfe) {
            // "404" labels any connection-level failure, whatever the real cause was.
            errorMessage = "404";
            notConnect = true;
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), cfe.getMessage());
        } catch (Exception e) {
            // "409" labels every other exception, including HTTP error statuses.
            errorMessage = "409";
            notConnect = true;
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }

        return lancamentos;
    }

    @Override
    protected void onPostExecute(Lancamentos lancamentos) {
        super.onPostExecute(lancamentos);
        // No toast on success, even when the body is empty.
        if (notConnect)
            Toast.makeText(App.getAppContext(), "Erro " + errorMessage + ": " + getString(R.string.falha_conexao), Toast.LENGTH_LONG).show();
    }
}
