/*
 * Shows a TOTP code full-screen, together with a countdown bar. onCreate shows the first token and
 * starts a 30-second timer that ticks every 100 ms to update the bar. When the timer finishes, it
 * shows a new token and restarts itself, so the cycle repeats every 30 seconds from the moment the
 * screen opened. onDestroy cancels the timer to end the loop.
 */
package br.com.quarerel.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.util.TOTP;

import java.security.NoSuchAlgorithmException;

public class TokenActivity extends FragmentActivity {

    private CountDownTimer timer;
    private TextView tokenTextView;
    private ProgressBar progressBar;
    /**
     * Starts at 30 to match the 30 000 ms countdown, so the bar begins at that value.
     */
    private Long secondsLeft = 30l;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; once content is set, Android
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_token);

        tokenTextView = findViewById(R.id.token);

        try {
            tokenTextView.setText(TOTP.getToken());
        } catch (NoSuchAlgorithmException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getLocalizedMessage());
        }

        progressBar = findViewById(R.id.progressbar);
        progressBar.setProgress(secondsLeft.intValue());

        timer = new CountDownTimer(30_000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 29 950 ms shows as 29 and anything under 1000 ms
                // shows as 0 during the last second.
                secondsLeft = millisUntilFinished / 1000;
                progressBar.setProgress(secondsLeft.intValue());
            }

            @Override
            public void onFinish() {
                try {
                    tokenTextView.setText(TOTP.getToken());
                } catch (NoSuchAlgorithmException e) {
                    Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getLocalizedMessage());
                }
                // Restarting from onFinish repeats the cycle until onDestroy cancels it.
                timer.start();
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super, so no tick or restart touches the views after
        // destruction.
        timer.cancel();
        super.onDestroy();
    }
}
