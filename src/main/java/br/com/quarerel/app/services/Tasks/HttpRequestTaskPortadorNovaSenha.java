package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Lancamentos;
import br.com.quarerel.app.model.PortadorNovaSenha;

import java.util.LinkedList;
import java.util.List;

import unnamed.ConnectionFailureException;
import unnamed.RestClient;
import unnamed.HttpEntity;
import unnamed.HttpHeaders;
import unnamed.HttpMethod;
import unnamed.MediaType;

/**
 * Classes
 * Executa um request de forma assincrona ao alterar a senha
 */
public class HttpRequestTaskPortadorNovaSenha extends AsyncTask<PortadorNovaSenha, Void, Lancamentos> {

    private String errorMessage = "";
    private Boolean notConnect = false;

    private String getString(int idStringRs) {
        return App.getAppContext().getString(idStringRs);
    }

    @Override
    protected Lancamentos doInBackground(PortadorNovaSenha... params) {
        String url = "";
        // An empty Lancamentos, not null, is returned when the request fails.
        Lancamentos lancamentos = new Lancamentos();
        try {
            url = getString(R.string.uri_server_virtus) +
                    getString(R.string.uri_portador_nova_senha);

            HttpHeaders requestHeaders = new HttpHeaders();
            List acceptableMediaTypes = java.util.Collections.singletonList(MediaType.e);
            String acceptableMediaTypesString =
                    MediaType.a(acceptableMediaTypes);

            List<String> lst = new LinkedList<String>();
            lst.add(acceptableMediaTypesString);

            requestHeaders.a.put("Accept", lst);

            RestClient restClient = new RestClient((byte) 0);

            // Populate the HTTP Request Entity
            HttpEntity<PortadorNovaSenha> requestEntity = new HttpEntity<PortadorNovaSenha>(params[0]);
            // Perform the HTTP POST request, marshaling the response from JSON
            return (Lancamentos) restClient.a(
                    url, HttpMethod.POST, requestEntity, Lancamentos.class).c;
        } catch (ConnectionFailureException cfe) {
            // These codes are fixed toast labels, not the server's HTTP status: "404" marks a
            // connection failure and "409" any other exception, for example "Erro 409: " followed
            // by the connection-failure text.
            errorMessage = "404";
            notConnect = true;
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), cfe.getMessage());
        } catch (Exception e) {
            errorMessage = "409";
            notConnect = true;
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }

        return lancamentos;
    }

    @Override
    protected void onPostExecute(Lancamentos lancamentos) {
        super.onPostExecute(lancamentos);
        // Shown only when a catch block ran; a successful response produces no toast.
        if (notConnect)
            Toast.makeText(App.getAppContext(), "Erro " + errorMessage + ": " + getString(R.string.falha_conexao), Toast.LENGTH_LONG).show();
    }
}
