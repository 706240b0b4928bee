/*
 * True only when an active network exists and is both available and connected; unlike
 * ConnectionUtil, connecting does not count, and a null context throws NullPointerException.
 */
package br.com.quarerel.app.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected();
    }
}
