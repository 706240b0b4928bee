/*
 * Reports whether the device's active network is connected or connecting, giving false for a null
 * context, a missing ConnectivityManager or no active network.
 */
package br.com.quarerel.app.util;

import android.content.Context;
import android.net.ConnectivityManager;

public final class ConnectionUtil {

    private ConnectionUtil() {
    }

    public static boolean isInternetConnected(final Context context) {
        boolean conectado = false;
        if (context != null) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Connecting counts as connected, so this can be true before traffic can actually
            // flow.
            if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()) {
                conectado = true;
            }
        }
        return conectado;
    }

}
