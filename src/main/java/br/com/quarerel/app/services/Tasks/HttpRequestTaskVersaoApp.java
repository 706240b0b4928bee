/*
 * Fetches a VersaoApp from the server on a background thread with a JSON-typed GET, using a
 * RestTemplate built on the 10-second timeout factory from UtilApp. The URL is the server base
 * string resource followed by the version path resource. Any exception is logged under the app
 * name, and the default-constructed VersaoApp is returned in place of the response body.
 */
package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.VersaoApp;
import br.com.quarerel.app.util.UtilApp;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestFactory;

public class HttpRequestTaskVersaoApp extends AsyncTask<Void, Void, VersaoApp> {

    @Override
    protected VersaoApp doInBackground(Void... params) {
        // Returned as is when the request throws, so callers get this empty instance rather than
        // an exception.
        VersaoApp versaoApp = new VersaoApp();
        try {
            final String url = UtilApp.getString(R.string.uri_server_quarerel) + UtilApp.getString(R.string.uri_versao_app_quarerel);
            // The true argument registers RestTemplate's default message converters, which map the
            // response body onto VersaoApp.
            RestTemplate restTemplate = new RestTemplate(true);
            ClientHttpRequestFactory clientHttpRequestFactory = UtilApp.getClientHttpRequestFactory();
            restTemplate.setRequestFactory(clientHttpRequestFactory);

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<?> entity = new HttpEntity<Object>(requestHeaders);

            // Non-2xx responses and I/O failures surface as exceptions here and fall into the
            // catches below.
            versaoApp = restTemplate.exchange(url, HttpMethod.GET, entity, VersaoApp.class).getBody();

        } catch (ResourceAccessException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        } catch (Exception e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }
        return versaoApp;
    }
}
