/*
 * POSTs a FimValidacaoSenha to the uri_finalizarvalidacaosenha endpoint and returns the
 * DadosPortadorSenha the server sends back. On failure, doInBackground builds its own result with
 * status false. For connection and generic errors its message is empty; for HTTP error statuses it
 * carries the status code and the "description" from the JSON error body. onPostExecute runs on
 * the UI thread and shows a toast whenever status is false. It uses the generic connection-failure
 * text when the message is empty, and the message itself otherwise.
 */
package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.DadosPortadorSenha;
import br.com.quarerel.app.model.FimValidacaoSenha;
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

public class HttpRequestTaskFimValidacaoSenha extends AsyncTask<FimValidacaoSenha, Void, DadosPortadorSenha> {

    @Override
    protected DadosPortadorSenha doInBackground(FimValidacaoSenha... params) {
        String url = "";
        // Fallback result, used only when an exception is caught. On success the server body is
        // returned from inside the try.
        DadosPortadorSenha dadosPortadorSenha = new DadosPortadorSenha();
        try {

            url = UtilApp.getString(R.string.uri_server_virtus) +
                    UtilApp.getString(R.string.uri_finalizarvalidacaosenha);

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(java.util.Collections.singletonList(MediaType.APPLICATION_JSON));

            RestTemplate restClient = new RestTemplate(true);

            // Populate the HTTP Request Entity
            HttpEntity<FimValidacaoSenha> requestEntity = new HttpEntity<FimValidacaoSenha>(params[0]);
            // Perform the HTTP POST request, marshaling the response from JSON
            return restClient.exchange(
                    url, HttpMethod.POST, requestEntity, DadosPortadorSenha.class).getBody();
        } catch (ResourceAccessException cfe) {
            // An empty message makes onPostExecute fall back to the connection-failure text.
            dadosPortadorSenha.setStatus(false);
            dadosPortadorSenha.setMsg("");
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), cfe.getMessage());
        } catch (HttpStatusCodeException hee) {
            try {
                // Status is set before the JSON parse, so a malformed error body still returns
                // status false.
                dadosPortadorSenha.setStatus(false);
                // Depends on the status code's toString being the bare number; for example "400"
                // is stored as 400.
                dadosPortadorSenha.setCodigoResposta(Integer.parseInt(hee.getStatusCode().toString()));
                // The error body must be a JSON object with a "description" string. If it is not,
                // the stack trace is printed and setMsg is skipped.
                JSONObject jsonObject = new JSONObject(hee.getResponseBodyAsString());
                String msg = jsonObject.getString("description");
                // Rewrites three fixed character sequences in the description into the forms shown
                // to the user.
                msg = msg.replace("cartÃ£o", "cartão")
                        .replace("serÃ¡", "será")
                        .replace("digitaÃ§Ã£o", "digitação");

                dadosPortadorSenha.setMsg(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Logged whether or not the error body could be parsed.
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), hee.getMessage());
        } catch (Exception e) {
            // Other exceptions are handled like connection failures: status false with an empty
            // message.
            dadosPortadorSenha.setStatus(false);
            dadosPortadorSenha.setMsg("");
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }

        return dadosPortadorSenha;
    }

    @Override
    protected void onPostExecute(DadosPortadorSenha dadosPortadorSenha) {
        super.onPostExecute(dadosPortadorSenha);
        // Status false covers every caught failure, and also a server body that itself reports
        // status false.
        if (!dadosPortadorSenha.getStatus()) {
            if (dadosPortadorSenha.getMsg().isEmpty())
                Toast.makeText(App.getAppContext(), "Erro: " + UtilApp.getString(R.string.falha_conexao), Toast.LENGTH_LONG).show();
            else
                Toast.makeText(App.getAppContext(), "Erro: " + dadosPortadorSenha.getMsg(), Toast.LENGTH_LONG).show();
        }
    }
}
