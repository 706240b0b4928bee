/*
 * Mixed static helpers: reading a stream into a UTF-8 string, making an HTTP request factory with
 * 10-second timeouts, shortening a full name to first and last, reading string resources through
 * the application context, checking connectivity from a ConnectivityManager passed as Object, and
 * handing fragment navigation to the host activity.
 */
package br.com.quarerel.app.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import br.com.quarerel.app.App;
import br.com.quarerel.app.activity.LoginActivity;
import br.com.quarerel.app.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

public class UtilApp {

    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        // Reads 1024 bytes at a time until end of stream and does not close it, so the caller owns
        // the stream. Decoding happens once at the end, so multibyte characters split across
        // buffers come out intact.
        while ((length = inputStream.read(buffer)) != -1)
            result.write(buffer, 0, length);
        return result.toString(StandardCharsets.UTF_8.name());
    }

    public static ClientHttpRequestFactory getClientHttpRequestFactory() {
        // Milliseconds, used for both connect and read: 10 seconds each.
        int timeout = 10000;
        SimpleClientHttpRequestFactory clientHttpRequestFactory = new SimpleClientHttpRequestFactory();
        clientHttpRequestFactory.setConnectTimeout(timeout);
        clientHttpRequestFactory.setReadTimeout(timeout);
        return clientHttpRequestFactory;
    }

    public static String getFirstLastName(String fullName) {
        // Trims, then splits on runs of spaces: "  maria da SILVA " gives ["maria", "da", "SILVA"]
        // and the result "Maria Silva". A single name such as "ana" fills both slots, giving "Ana
        // Ana"; an empty string makes substring throw StringIndexOutOfBoundsException.
        String[] splitNames = fullName.trim().split(" +");

        splitNames[0] = (splitNames[0].substring(0, 1).toUpperCase() + splitNames[0].substring(1,
                splitNames[0].length()).toLowerCase());
        splitNames[splitNames.length - 1] = (splitNames[splitNames.length - 1].substring(0, 1).toUpperCase() +
                splitNames[splitNames.length - 1].substring(1, splitNames[splitNames.length - 1].length()).toLowerCase());

        return splitNames[0] + " " + splitNames[splitNames.length - 1];
    }

    public static String getString(int resId) {
        // Depends on App.getAppContext being set before the call.
        return App.getAppContext().getString(resId);
    }

    public static Boolean isConnected(Object object) {
        // Verifica se esta conectado com internet
        Boolean hasConnection = false;
        if (object != null) {
            // A non-null object that is not a ConnectivityManager throws ClassCastException here;
            // null gives false.
            ConnectivityManager cm = (ConnectivityManager) object;

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected())
                hasConnection = true;
        }

        return hasConnection;
    }

    /**
     * Hands targetFragment on to the goToFragment of the host, MainActivity or LoginActivity, for
     * screens shown under both.
     */
    public static void goToFragment(FragmentActivity activity, Fragment targetFragment, String tag) {
        // Any activity that is not a MainActivity is cast to LoginActivity, so a third activity
        // type throws ClassCastException.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).goToFragment(targetFragment, tag);
        } else {
            ((LoginActivity) activity).goToFragment(targetFragment, tag);
        }
    }
}
