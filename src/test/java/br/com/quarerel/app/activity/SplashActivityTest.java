/*
 * Starts SplashActivity and follows the Intent it launches into LoginActivity. Checks that the
 * splash finishes, that the login screen shows the version, and that the sync the splash started
 * keeps filling the database after the screen changes.
 */
package br.com.quarerel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends ComBackend {

    @Test
    public void splashAbreLoginComVersaoEnquantoSincronizaARede() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent intent = proxima(splash);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The splash finishes itself once it has started login.
        assertTrue(splash.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("v.1.3.8", texto(login.findViewById(R.id.txtNumeroVersao)));
        // the sync the splash started goes on behind the login screen, to the last table
        esperar(() -> sessao().getContatoDao().count() == 5);
    }
}
