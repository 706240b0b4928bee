/*
 * Deprecated task that fetches Lancamentos with a GET. The request uses the year-month string
 * given as the first parameter and the card number of the current user from the UsuarioPresenter
 * singleton. The URL is taken whole from one resource and query parameters are appended to it. Any
 * exception is logged with its stack trace, and the task then returns null.
 */
package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Lancamentos;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import java.util.Arrays;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/**
 * @deprecated
 * Classes
 * Executa um request de forma assincrona
 */
@Deprecated
public class HttpRequestTaskPortadorExtrato extends AsyncTask<String, Void, Lancamentos> {

    /**
     * Re-read from the singleton on each run, inside the try.
     */
    UsuarioPresenter usuarioPresenter;

    private String getString(int idStringRs) {
        return App.getAppContext().getString(idStringRs);
    }

    @Override
    protected Lancamentos doInBackground(String... params) {
        Lancamentos lancamentos = null;
        try {
            // Fetched inside the try, so a failure here, or a missing user, is logged and returns
            // null.
            usuarioPresenter = UsuarioPresenter.getInstance();

            String url = getString(R.string.uri_consultarlancamentosmes);
            RestTemplate restClient = new RestTemplate(true);

            HttpHeaders requestHeaders = new HttpHeaders();

            // fromHttpUrl needs the resource to be an absolute http(s) URL. For example, with
            // params[0] = "A" and card number "N", the query becomes ?anoMes=A&numeroCartao=N.
            UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url).queryParam("anoMes", params[0])
                    .queryParam("numeroCartao", usuarioPresenter.getUsuario().getCdCartao());

            HttpEntity<Lancamentos> requestEntity = new HttpEntity<Lancamentos>(requestHeaders);

            MappingJackson2HttpMessageConverter messageConverter = new MappingJackson2HttpMessageConverter();

            // The extra converter reads only application/json.
            messageConverter.setSupportedMediaTypes(Arrays.asList(new MediaType("application", "json")));

            // It is appended after the converters that RestTemplate(true) registers. RestTemplate
            // tries converters in list order, so the earlier ones get the first chance at the
            // response.
            restClient.getMessageConverters().add(messageConverter);

            // expand() is given no variables, because the builder holds no URI template
            // placeholders.
            lancamentos = restClient.exchange(builder.build().expand().toUri(), HttpMethod.GET,
                    requestEntity, Lancamentos.class).getBody();

        } catch (Exception e) {
            // Logs the throwable as well, so the full stack trace is kept.
            Log.e("ExampleApp", e.getMessage(), e);
        }
        return lancamentos;
    }
}
