/*
 * Shows an animated logo and then hands over to LoginActivity. A background thread waits four
 * seconds and posts message 0 to a Handler. The Handler runs on the main thread, starts
 * LoginActivity and finishes the splash. The same background thread then calls the presenter's
 * atualizarBD, so the database update runs while the login screen is already showing.
 */
package br.com.quarerel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import br.com.quarerel.app.R;
import br.com.quarerel.app.presenter.EstabelecimentosPresenter;
import br.com.quarerel.app.util.UtilApp;

public class SplashActivity extends Activity {

    Animation logoAnimation;
    ImageView logo;
    EstabelecimentosPresenter estabelecimentosPresenter;

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and can start activities.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only message 0 triggers the transition; any other message is ignored.
            if (message.what == 0) {
                transitToNewActivity();
            }

        }
    };

    private void init() {
        estabelecimentosPresenter.atualizarBD();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        estabelecimentosPresenter = EstabelecimentosPresenter.getInstance();
        setContentView(R.layout.activity_splash);
        logoAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_right);
        logo = findViewById(R.id.logoQuarerel);
        logo.setAnimation(logoAnimation);
        syncFromInternet();
    }

    public void syncFromInternet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The four-second sleep sets how long the splash screen stays visible.
                    Thread.sleep(4000);
                    // The transition is posted before the update begins, so the user does not wait
                    // for atualizarBD.
                    messageHandler.sendEmptyMessage(0);
                    Log.i(UtilApp.getString(R.string.app_name), "Processo de atualização de rede credenciada iniciado!");
                    init();
                } catch (Exception e) {
                    Log.e(UtilApp.getString(R.string.app_name), e.getLocalizedMessage());
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
    }

    public void transitToNewActivity() {
        Log.i(UtilApp.getString(R.string.app_name), "Transição para LoginActivity.class iniciada!");
        // finish removes the splash from the back stack, so Back on the login screen does not
        // return to it.
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }
}
