package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.VersaoApp;
import br.com.quarerel.app.util.UtilApp;

import unnamed.ConnectionFailureException;
import unnamed.RestClient;
import unnamed.HttpEntity;
import unnamed.HttpHeaders;
import unnamed.HttpMethod;
import unnamed.MediaType;
import unnamed.ClientRequestFactory;

public class HttpRequestTaskVersaoApp extends AsyncTask<Void, Void, VersaoApp> {

    @Override
    protected VersaoApp doInBackground(Void... params) {
        VersaoApp versaoApp = new VersaoApp();
        try {
            final String url = UtilApp.getString(R.string.uri_server_quarerel) + UtilApp.getString(R.string.uri_versao_app_quarerel);
            RestClient restTemplate = new RestClient();
            ClientRequestFactory clientHttpRequestFactory = UtilApp.getClientHttpRequestFactory();
            if (clientHttpRequestFactory == null) {
                throw new IllegalArgumentException("'requestFactory' must not be null");
            }
            restTemplate.requestFactory = clientHttpRequestFactory;

            HttpHeaders requestHeadersHeader = new HttpHeaders();
            requestHeadersHeader.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<?> entity = new HttpEntity<Object>(requestHeadersHeader);

            versaoApp = (VersaoApp) restTemplate.exchange(url, HttpMethod.GET, entity, VersaoApp.class).body;

        } catch (ConnectionFailureException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        } catch (Exception e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }
        return versaoApp;
    }
}
