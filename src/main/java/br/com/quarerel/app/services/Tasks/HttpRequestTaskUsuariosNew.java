/*
 * POSTs a LoginNew, with an Accept header for JSON, to the uri_identificarportadorcartao endpoint
 * and returns the Usuario the server sends back. On failure it returns an empty new Usuario.
 * onPostExecute then shows a toast with a fixed code: "404" for connection-level failures and
 * "409" for every other exception. The errorMessage and notConnect fields carry the failure from
 * the background thread to the UI-thread callback.
 */
package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.LoginNew;
import br.com.quarerel.app.model.Usuario;

import java.util.Collections;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/**
 * Classes
 * Executa um request de forma assincrona ao logar
 */
public class HttpRequestTaskUsuariosNew extends AsyncTask<LoginNew, Void, Usuario> {

    /**
     * Fixed code label for the failure toast, set only in the catch blocks.
     */
    private String errorMessage = "";
    /**
     * Read in onPostExecute, which AsyncTask runs after doInBackground has returned.
     */
    private Boolean notConnect = false;

    private String getString(int idStringRs) {
        return App.getAppContext().getString(idStringRs);
    }

    @Override
    protected Usuario doInBackground(LoginNew... params) {
        // Built outside the try, so a missing string resource would throw out of doInBackground
        // instead of being logged.
        String url = getString(R.string.uri_server_virtus) + getString(R.string.uri_identificarportadorcartao);
        // Empty fallback, returned only after a caught exception.
        Usuario usuario = new Usuario();
        // Set the Accept header for "application/json"
        try {

            HttpHeaders requestHeaders = new HttpHeaders();
            // These headers are passed into the HttpEntity together with the body, so the Accept
            // header goes out with the request.
            requestHeaders.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

            RestTemplate restClient = new RestTemplate(true);

            // Populate the HTTP Request Entity
            HttpEntity<LoginNew> requestEntity = new HttpEntity<LoginNew>(params[0], requestHeaders);
            // Perform the HTTP POST request, marshaling the response from JSON
            return restClient.exchange(
                    url, HttpMethod.POST, requestEntity, Usuario.class).getBody();
        } catch (ResourceAccessException cfe) {
            // "404" labels any connection-level failure, whatever the real cause was.
            errorMessage = "404";
            notConnect = true;
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), cfe.getMessage());
        } catch (Exception e) {
            // "409" labels every other exception, including HTTP error statuses from the login
            // endpoint.
            errorMessage = "409";
            notConnect = true;
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }

        return usuario;
    }

    @Override
    protected void onPostExecute(Usuario usuario) {
        super.onPostExecute(usuario);
        // No toast on success. A caller that gets an empty Usuario cannot tell from it which
        // failure happened.
        if (notConnect)
            Toast.makeText(App.getAppContext(), "Erro " + errorMessage + ": " + getString(R.string.falha_conexao), Toast.LENGTH_LONG).show();
    }
}
