package br.com.lorvelio.mtv;

import android.content.Context;

import br.com.quarerel.app.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The device clock checked against a trusted clock: the HTTP Date header of the time source
 * named by the setting uri_time_source. A check holds for an hour, or until the device clock is
 * set or stops meanwhile.
 */
final class TimeInfo {

    enum TimeStates {
        CLOCK_UNKNOWN,
        CLOCK_IN_SYNCH,
        CLOCK_OUT_OF_SYNCH
    }

    // largest accepted distance from the trusted clock: 5 OTP windows of 30 s, as at provisioning
    static final long MAX_DRIFT_MS = 5 * 30 * 1000L;
    static final long SYNC_VALIDITY_MS = 60 * 60 * 1000L;
    private static final long CLOCK_JUMP_MS = 5 * 1000L;
    private static final int TIMEOUT_MS = 10 * 1000;

    volatile TimeStates state = TimeStates.CLOCK_UNKNOWN;

    private long syncWallTime;
    private long syncNanoTime;

    /**
     * Forgets the last check when it is too old or the device clock moved apart from the
     * elapsed time since then.
     */
    void refresh() {
        if (state == TimeStates.CLOCK_UNKNOWN) {
            return;
        }
        long wall = System.currentTimeMillis() - syncWallTime;
        long elapsed = (System.nanoTime() - syncNanoTime) / 1000000L;
        if (elapsed > SYNC_VALIDITY_MS || Math.abs(wall - elapsed) > CLOCK_JUMP_MS) {
            state = TimeStates.CLOCK_UNKNOWN;
        }
    }

    /**
     * Asks the time source for its time and compares it with the device clock.
     *
     * @throws IOException when the time source can't be reached or sends no Date.
     */
    void syncClock() throws IOException {
        Context context = MobileTokenVault.appContext;
        HttpURLConnection cnx = (HttpURLConnection) new URL(context.getString(R.string.uri_time_source)).openConnection();
        cnx.setRequestMethod("HEAD");
        cnx.setConnectTimeout(TIMEOUT_MS);
        cnx.setReadTimeout(TIMEOUT_MS);
        long sent = System.currentTimeMillis();
        long trusted;
        try {
            cnx.getResponseCode();
            trusted = cnx.getDate();
        } finally {
            cnx.disconnect();
        }
        if (trusted == 0) {
            throw new IOException("Time source sent no Date header.");
        }
        long now = System.currentTimeMillis();
        // the Date header has whole seconds and was taken between sending and receiving
        long offset = trusted + 500 - (sent + now) / 2;
        syncWallTime = now;
        syncNanoTime = System.nanoTime();
        state = Math.abs(offset) > MAX_DRIFT_MS ? TimeStates.CLOCK_OUT_OF_SYNCH : TimeStates.CLOCK_IN_SYNCH;
    }
}
