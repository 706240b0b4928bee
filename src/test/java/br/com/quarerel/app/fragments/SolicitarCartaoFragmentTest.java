/*
 * Opens the card-request screen from the login screen and from the home screen, and checks that
 * the home icon takes each one back to the fragment it came from.
 */
package br.com.quarerel.app.fragments;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.R;

import org.junit.Test;

public class SolicitarCartaoFragmentTest extends ComBackend {

    @Test
    public void abreDoLoginEDaHomeEOIconeVolta() {
        AppCompatActivity login = abrirLogin();
        clicar(login, R.id.ivSolicitarQuarerel);
        assertTrue(fragmento(login, R.id.flLogin) instanceof SolicitarCartaoFragment);
        clicar(login, R.id.imageViewHome);
        assertTrue(fragmento(login, R.id.flLogin) instanceof LoginFragment);

        // After a real login the screen lives in flContent of MainActivity, not in flLogin.
        AppCompatActivity main = entrar(MARIA, "123456");
        clicar(main, R.id.imageViewSolicitarQuarerel);
        assertTrue(fragmento(main, R.id.flContent) instanceof SolicitarCartaoFragment);
        clicar(main, R.id.imageViewHome);
        assertTrue(fragmento(main, R.id.flContent) instanceof HomeFragment);
    }
}
