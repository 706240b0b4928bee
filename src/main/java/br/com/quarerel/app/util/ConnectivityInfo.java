/*
 * Keeps a static ConnectivityManager that init must set up with a non-null context before any
 * query, or validateState throws IllegalStateException. isConnected is true when mobile or Wi-Fi
 * is connected or connecting, and isOffline is its negation.
 */
package br.com.quarerel.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityInfo {

    private static ConnectivityManager connectivityManager;
    private static Context context;

    /**
     * Private, so no instances can be made; the argument is ignored.
     */
    private ConnectivityInfo(final Context context) {
    }

    public static void init(final Context context) {

        // A null context leaves any earlier init in place; with no earlier init, later queries
        // throw.
        if (context == null) {
            return;
        }

        ConnectivityInfo.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean is3G() {
        validateState();

        // TYPE_MOBILE covers any cellular data network, not one generation.
        final NetworkInfo net3g = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Null when the device has no network of this type.
        if (net3g == null) {
            return false;
        }

        return (net3g.getState() == NetworkInfo.State.CONNECTED || net3g.getState() == NetworkInfo.State.CONNECTING);
    }

    public static boolean isConnected() {
        return (is3G() || isWifi());
    }

    public static boolean isOffline() {
        return !isConnected();
    }

    public static boolean isWifi() {
        validateState();

        final NetworkInfo netWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netWifi == null) {
            return false;
        }

        return (netWifi.getState() == NetworkInfo.State.CONNECTED || netWifi.getState() == NetworkInfo.State.CONNECTING);
    }

    private static void validateState() {
        if (context == null) {
            throw new IllegalStateException(
                    "call #init(Context) before requesting ConnectivityInfo operations");
        }
    }
}
