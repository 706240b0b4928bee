/*
 * Tests the password-change screen that JOAO lands on after entering with "senha1". A valid new
 * password must end the session and leave only the new password able to log in. Leaving the screen
 * mid-change must still store the new password, and a short or unconfirmed one must be refused
 * while the old one is kept. Each test checks the outcome by reading JOAO's "validador" from the
 * inherited back end and comparing it with Backend.validador of the expected password.
 */
package br.com.quarerel.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.LoginActivity;
import br.com.quarerel.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

public class RedefinirSenhaFragmentTest extends ComBackend {

    /**
     * Fills both password fields before tapping the button. It returns the first field so a caller
     * can read the error set on it; the confirmation field's error has to be read separately, as
     * senhaCurtaOuNaoConfirmadaERecusada does.
     */
    private static EditText redefinir(MainActivity main, String senha, String confirmacao) {
        ((EditText) main.findViewById(R.id.txtSenha1)).setText(senha);
        ((EditText) main.findViewById(R.id.txtSenha2)).setText(confirmacao);
        clicar(main, R.id.btnRedefinirSenha);
        return main.findViewById(R.id.txtSenha1);
    }

    @Test
    public void primeiroAcessoTrocaASenhaESaiEDepoisSoANovaEntra() {
        MainActivity main = entrar(JOAO, "senha1");
        assertTrue(fragmento(main, R.id.flContent) instanceof RedefinirSenhaFragment);

        redefinir(main, "novaSenha9", "novaSenha9");
        // The confirmation dialog only appears after the change completes, so tapping its positive
        // button before this wait would find no AlertDialog.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the tap before isFinishing is checked.
        idle();
        assertTrue(main.isFinishing());

        // The old password must now be refused and only "novaSenha9" may open MainActivity, which
        // shows the change reached the back end.
        LoginActivity login = abrirLogin();
        digitarLogin(login, JOAO, "senha1");
        esperarToast("Erro: CPF ou senha inválidos");
        digitarLogin(login, JOAO, "novaSenha9");
        assertEquals(MainActivity.class.getName(), proxima(login).getComponent().getClassName());
    }

    @Test
    public void sairDuranteATrocaNaoDerrubaOApp() {
        MainActivity main = entrar(JOAO, "senha1");
        sairDuranteATarefa(main, R.id.flContent, () -> redefinir(main, "novaSenha9", "novaSenha9"));
        // The stored validator matching "novaSenha9" shows the request finished even though the
        // screen was left while it ran.
        assertEquals(Backend.validador("novaSenha9"), backend.portador(JOAO).get("validador").asText());
    }

    @Test
    public void senhaCurtaOuNaoConfirmadaERecusada() throws Exception {
        MainActivity main = entrar(JOAO, "senha1");
        // "abc" is under the minimum length, so the error appears on the first field.
        assertEquals(main.getString(R.string.tamanho_minimo_senha), redefinir(main, "abc", "abc").getError().toString());

        redefinir(main, "novaSenha9", "outraSenha9");
        assertEquals(main.getString(R.string.senhas_nao_conferem), ((EditText) main.findViewById(R.id.txtSenha2)).getError().toString());
        // Neither refused attempt reached the back end: the validator is still the one for
        // "senha1".
        assertEquals(Backend.validador("senha1"), backend.portador(JOAO).get("validador").asText());
    }
}
