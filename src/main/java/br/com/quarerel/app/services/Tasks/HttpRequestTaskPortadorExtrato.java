package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Lancamentos;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import unnamed.JsonHttpMessageConverter;
import unnamed.RestClient;
import unnamed.UriComponents;
import unnamed.UriComponentsBuilder;
import unnamed.HttpEntity;
import unnamed.HttpHeaders;
import unnamed.HttpMethod;
import unnamed.MediaType;
import unnamed.HttpMessageConverter;

/**
 * @deprecated
 * Classes
 * Executa um request de forma assincrona
 */
@Deprecated
public class HttpRequestTaskPortadorExtrato extends AsyncTask<String, Void, Lancamentos> {

    UsuarioPresenter usuarioPresenter;

    private String getString(int idStringRs) {
        return App.getAppContext().getString(idStringRs);
    }

    @Override
    protected Lancamentos doInBackground(String... params) {
        Lancamentos lancamentos = null;
        try {
            // Requires a logged-in user, because getUsuario() supplies the card number. Any
            // exception from here on ends in the catch and returns null.
            usuarioPresenter = UsuarioPresenter.getInstance();

            // No server prefix is added here, unlike the other tasks, so this resource string must
            // hold the whole URL.
            String url = getString(R.string.uri_consultarlancamentosmes);
            RestClient restClient = new RestClient();

            HttpHeaders requestHeaders = new HttpHeaders();

            // params[0] becomes the anoMes query parameter, and the user's card number becomes
            // numeroCartao.
            UriComponentsBuilder builder = UriComponentsBuilder.b(url).a("anoMes", params[0])
                    .a("numeroCartao", usuarioPresenter.getUsuario().getCdCartao());

            HttpEntity<Lancamentos> requestEntity = new HttpEntity<Lancamentos>(requestHeaders);

            HttpMessageConverter<Object> messageConverter = new JsonHttpMessageConverter();

            Collection<MediaType> colle = Arrays.asList(new MediaType[] {new MediaType("application", "json")});
            if (colle == null || colle.isEmpty()) {
                throw new IllegalArgumentException("'supportedMediaTypes' must not be empty");
            }
            messageConverter.a = new ArrayList<MediaType>(colle);

            restClient.c.add(messageConverter);

            Object[] uriVariables = new Object[]{};

            lancamentos = (Lancamentos) restClient.a(builder.a().a(new UriComponents.UriVariables(uriVariables)).b(), HttpMethod.GET,
                    restClient.new d(requestEntity, Lancamentos.class, (byte) 0),
                    restClient.new e(Lancamentos.class)).c;

        } catch (Exception e) {
            // Logs the full stack trace under its own tag and returns null on any error.
            Log.e("ExampleApp", e.getMessage(), e);
        }
        return lancamentos;
    }
}
