/*
 * POSTs an InicioValidacaoSenha to the uri_iniciarvalidacaosenha endpoint and returns the server's
 * DadosPortadorSenha. On failure it returns a locally built result with status false. This task
 * shows nothing to the user, so the caller must read the status and message itself. Connection and
 * generic errors carry the connection-failure text. HTTP error statuses carry the status code,
 * plus a fixed message only when the server's description mentions "bloqueado".
 */
package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.DadosPortadorSenha;
import br.com.quarerel.app.model.InicioValidacaoSenha;
import br.com.quarerel.app.util.UtilApp;

import org.json.JSONException;
import org.json.JSONObject;

import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

public class HttpRequestTaskInicioValidacaoSenha extends AsyncTask<InicioValidacaoSenha, Void, DadosPortadorSenha> {
    @Override
    protected DadosPortadorSenha doInBackground(InicioValidacaoSenha... params) {

        String url = "";
        // Fallback returned only after a caught exception. A successful call returns the server
        // body directly.
        DadosPortadorSenha dadosPortadorSenha = new DadosPortadorSenha();
        try {

            url = UtilApp.getString(R.string.uri_server_virtus) +
                    UtilApp.getString(R.string.uri_iniciarvalidacaosenha);

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(java.util.Collections.singletonList(MediaType.APPLICATION_JSON));

            RestTemplate restClient = new RestTemplate(true);

            // Populate the HTTP Request Entity
            HttpEntity<InicioValidacaoSenha> requestEntity = new HttpEntity<InicioValidacaoSenha>(params[0]);
            // Perform the HTTP POST request, marshaling the response from JSON
            return restClient.exchange(
                    url, HttpMethod.POST, requestEntity, DadosPortadorSenha.class).getBody();

        } catch (ResourceAccessException cfe) {
            // Connection failure: the message is the localized connection-failure text, so callers
            // can display msg as it is.
            dadosPortadorSenha.setStatus(false);
            dadosPortadorSenha.setMsg(UtilApp.getString(R.string.falha_conexao));
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), cfe.getMessage());
        } catch (HttpStatusCodeException hee) {

            try {

                // Status is set before parsing, so an unparseable error body still yields status
                // false.
                dadosPortadorSenha.setStatus(false);
                // Depends on the status code's toString being the bare number, for example "403"
                // becomes 403.
                dadosPortadorSenha.setCodigoResposta(Integer.parseInt(hee.getStatusCode().toString()));
                JSONObject jsonObject = new JSONObject(hee.getResponseBodyAsString());
                String msg = jsonObject.getString("description");
                // Only a description containing "bloqueado" sets a message, and that message is a
                // fixed blocked-card text. Any other description is dropped, and msg stays at the
                // object's default.
                if(msg.contains("bloqueado"))
                    dadosPortadorSenha.setMsg("O seu cartão está bloqueado! Para prosseguir com o processo de financiamento " +
                            "é necessário solicitar o desbloqueio junto à Central de Atendimento (0800 000 0000)");


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), hee.getMessage());
        } catch (Exception e) {
            // All other exceptions are reported the same way as connection failures.
            dadosPortadorSenha.setStatus(false);
            dadosPortadorSenha.setMsg(UtilApp.getString(R.string.falha_conexao));
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }

        // Reached only through one of the catch blocks.
        return dadosPortadorSenha;

    }
}
