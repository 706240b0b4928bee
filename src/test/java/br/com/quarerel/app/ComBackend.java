package br.com.quarerel.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import br.com.quarerel.app.activity.LoginActivity;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/**
 * Shared setup of the tests that run the app against the back-end stand-in: a fresh stand-in and a
 * fresh user session per test, and the steps the app takes to reach its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ComBackend {

    protected static final String MARIA = "52998224725";
    protected static final String JOAO = "11144477735";
    protected static final String ANA = "39053344705";

    protected Backend backend;

    @Before
    public void iniciarBackend() throws Exception {
        UsuarioPresenter.setInstance(null);
        backend = Backend.start();
    }

    @After
    public void pararBackend() throws Exception {
        backend.close();
    }

    /** Runs the main looper until the condition holds, while background tasks run on their threads. */
    public static void esperar(BooleanSupplier condicao) {
        for (int i = 0; i < 1000 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condição não atingida", condicao.getAsBoolean());
    }

    /** Taps the view and lets the main looper run, which also re-enables ButterKnife's shared click debounce. */
    public static void clicar(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment fragmento(AppCompatActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    protected static LoginActivity abrirLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types CPF and password on the login screen and taps Entrar. */
    protected static void digitarLogin(LoginActivity login, String cpf, String senha) {
        ((EditText) login.findViewById(R.id.txtCpf)).setText(cpf);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(senha);
        clicar(login, R.id.btnLogin);
    }

    /** The activity the given one started, waiting for it. */
    protected static Intent proxima(Activity activity) {
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in from the login screen and opens the MainActivity the login starts, waiting for its loading. */
    protected static MainActivity entrar(String cpf, String senha) {
        LoginActivity login = abrirLogin();
        digitarLogin(login, cpf, senha);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, proxima(login)).setup().get();
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        // drop what the loading started (the token vault asks for permissions)
        while (shadowOf(main).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }
}
