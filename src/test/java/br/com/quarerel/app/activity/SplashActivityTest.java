package br.com.quarerel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import br.com.quarerel.app.App;
import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends ComBackend {

    @Test
    public void splashAbreLoginComVersaoEnquantoSincronizaARede() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent intent = proxima(splash);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("v.1.3.8", ((TextView) login.findViewById(R.id.txtNumeroVersao)).getText().toString());
        // the sync the splash started goes on behind the login screen, to the last table
        esperar(() -> ((App) RuntimeEnvironment.getApplication()).getDaoSession().getContatoDao().count() == 5);
    }
}
