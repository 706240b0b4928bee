package br.com.quarerel.app.services.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Contato;
import br.com.quarerel.app.util.UtilApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ConnectionFailureException;
import unnamed.RestClient;
import unnamed.HttpEntity;
import unnamed.HttpHeaders;
import unnamed.HttpMethod;
import unnamed.MediaType;

/**
 * Fetches every Contato. Any failure returns the empty ArrayList, so a failure and an empty table
 * look alike.
 */
public class HttpRequestTaskContato extends AsyncTask<Void, Void, List<Contato>> {

    @Override
    protected List<Contato> doInBackground(Void... params) {
        List<Contato> result = new ArrayList<>();
        try {
            final String uri = UtilApp.getString(R.string.uri_server_quarerel) + UtilApp.getString(R.string.uri_contatos_all);
            RestClient restClient = new RestClient();
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(MediaType.APPLICATION_JSON);
            HttpEntity<?> requestEntity = new HttpEntity<Object>(headers);
            Contato[] bairros = restClient.exchange(uri, HttpMethod.GET, requestEntity, Contato[].class).body;
            // On success this returns the fixed-size list from Arrays.asList, so add or remove on
            // it throws UnsupportedOperationException. The failure paths return a modifiable
            // ArrayList instead.
            return Arrays.asList(bairros);
        } catch (ConnectionFailureException ex) {
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, ex.getMessage());
            return result;
        } catch (Exception ex) {
            String TAG = App.getAppContext().getText(R.string.app_name).toString();
            Log.e(TAG, ex.getMessage());
            return result;
        }
    }
}
