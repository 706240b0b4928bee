/*
 * Exercises LoginActivity's login form against the test backend: valid credentials, rejections,
 * leaving mid-request, the remember-CPF switch, the new-version notice and the forgotten-password
 * dialog. Success is checked through the next started intent. Failures are checked through field
 * errors, toasts and the absence of a started activity, and dialogs through ShadowDialog's latest
 * dialog.
 */
package br.com.quarerel.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.LoginActivity;
import br.com.quarerel.app.activity.MainActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginFragmentTest extends ComBackend {

    @Test
    public void cpfESenhaCertosAbremAMain() {
        LoginActivity login = abrirLogin();
        digitarLogin(login, MARIA, "123456");
        // Only the target class of the started intent is compared.
        assertEquals(MainActivity.class.getName(), proxima(login).getComponent().getClassName());
    }

    @Test
    public void senhaErradaCampoVazioESemConexaoSaoRecusados() {
        LoginActivity login = abrirLogin();
        digitarLogin(login, MARIA, "");
        // An empty password sets an error on the field and raises no toast.
        assertEquals("Campo obrigatório", ((EditText) login.findViewById(R.id.txtPassword)).getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        digitarLogin(login, MARIA, "654321");
        esperarToast("Erro: CPF ou senha inválidos");

        // With no active network, the next attempt fails with the connection-failure text even
        // though the credentials are correct.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        digitarLogin(login, MARIA, "123456");
        esperarToast("Erro: " + login.getString(R.string.falha_conexao));
        // None of the three attempts started an activity.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void sairDuranteOLoginNaoDerrubaOApp() {
        LoginActivity login = abrirLogin();
        // The screen in flLogin is left while the login task runs. The test needs no crash and no
        // started MainActivity.
        sairDuranteATarefa(login, R.id.flLogin, () -> digitarLogin(login, MARIA, "123456"));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void lembrarCpfPreencheOCampoNaVolta() {
        LoginActivity login = abrirLogin();
        // The switch is turned on before a failed login, and the CPF is still remembered for the
        // next opening.
        clicar(login, R.id.switchLembrarCpf);
        digitarLogin(login, MARIA, "654321");
        esperarToast("Erro: CPF ou senha inválidos");

        EditText cpf = abrirLogin().findViewById(R.id.txtCpf);
        // Non-digits are stripped because the field may hold formatting characters around the CPF.
        assertEquals(MARIA, cpf.getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void versaoNovaPublicadaMostraOAvisoEBloqueiaOLogin() {
        // Version 10400, published as of yesterday, makes the notice appear as soon as login
        // opens.
        backend.publicarVersao(10400, LocalDate.now().minusDays(1));
        LoginActivity login = abrirLogin();
        assertEquals(login.getString(R.string.hint_carregando_cartes), texto(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));

        // Reset so that the next getLatestDialog can only find a dialog opened by the login
        // attempt.
        ShadowDialog.reset();
        digitarLogin(login, MARIA, "123456");
        assertEquals(login.getString(R.string.hint_carregando_cartes), texto(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void versaoAtualOuAindaNaoNotificadaNaoAvisa() {
        abrirLogin();
        // With no version published, no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        // A release dated three days ahead is not yet notified.
        backend.publicarVersao(10400, LocalDate.now().plusDays(3));
        abrirLogin();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void esqueciMinhaSenhaInforma() {
        LoginActivity login = abrirLogin();
        clicar(login, R.id.txtEsqueciMinhaSenha);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.msg_esqueci_minha_senha), texto(dialog.findViewById(android.R.id.message)));
    }
}
