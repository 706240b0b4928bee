/*
 * Runs MainActivity against the back-end that ComBackend sets up. Each test logs in, through
 * entrar or the login screen, then taps Home tiles and checks where the app goes, which toast or
 * dialog shows and what the UsuarioPresenter singleton holds. Some tests hold back AsyncTask work
 * with ShadowPausedAsyncTask.overrideExecutor. That way a lifecycle change (pause, stop, state
 * save, fragment removal) lands while a request is pending, and the test passes if the late
 * results arrive without a crash. The last test checks ConnectionProxy on its own.
 */
package br.com.quarerel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import br.com.quarerel.app.App;
import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.R;
import br.com.quarerel.app.fragments.HomeFragment;
import br.com.quarerel.app.presenter.UsuarioPresenter;
import br.com.quarerel.app.util.ConnectionProxy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ComBackend {

    @Test
    public void aposOLoginOClienteECadastradoEOEmprestimoAbre() {
        MainActivity main = entrar(MARIA, "123456");
        UsuarioPresenter presenter = UsuarioPresenter.getInstance();
        // The payroll complement comes from the back-end's record for this CPF. Compare the ANA
        // test, where a null complement keeps the loan tile closed.
        assertEquals("00004711", presenter.getUsuario().getPortador().getComplemento());
        assertFalse(presenter.getCodigoCliente().isEmpty());
        assertEquals(1, presenter.getCartoesQuarerelAdiantamento().size());

        clicar(main, R.id.imageViewEmprestimoConsignado);
        // proxima polls the looper until MainActivity has started an activity, then takes that
        // Intent.
        assertEquals(CreditoActivity.class.getName(), proxima(main).getComponent().getClassName());
    }

    @Test
    public void semRegistroNaFolhaOEmprestimoFicaFechado() {
        MainActivity main = entrar(ANA, "abc123");
        // A null complement means the loan tile only shows a toast.
        assertNull(UsuarioPresenter.getInstance().getUsuario().getPortador().getComplemento());

        clicar(main, R.id.imageViewEmprestimoConsignado);
        assertEquals("O seu usuário não está habilitado para acessar esse serviço!", ShadowToast.getTextOfLatestToast());
        // peekNextStartedActivity leaves the queue as it is, so a null here means the tile started
        // nothing at all.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void voltarNaHomePerguntaESimSai() {
        MainActivity main = entrar(MARIA, "123456");
        clicar(main, R.id.imageViewSair);
        // The exit tile opens an AlertDialog whose message is the hint_exit string.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.hint_exit), texto(dialog.findViewById(android.R.id.message)));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        // Confirming ends the session: the activity finishes and the presenter's user is cleared.
        assertNull(UsuarioPresenter.getInstance().getUsuario());
    }

    @Test
    public void voltarAHomeDuranteACargaFechaOAvisoDeCarga() {
        LoginActivity login = abrirLogin();
        digitarLogin(login, MARIA, "123456");
        // The whole pause/stop/start/resume round trip happens while the loading started by setup
        // is still running.
        Robolectric.buildActivity(MainActivity.class, proxima(login)).setup().pause().stop().start().resume();
        // Passes only when no dialog shown so far is still on screen, so a loading notice left
        // open after the activity came back fails the wait.
        esperar(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void sairDuranteAEsperaDoCofreNaoDerrubaOApp() {
        MainActivity main = entrar(MARIA, "123456");
        // The payment tile's background tasks are held, then run, and flContent's fragment is
        // popped or removed before their results are delivered. No toast afterwards means no error
        // was reported.
        sairDuranteATarefa(main, R.id.flContent, () -> clicar(main, R.id.imageViewPagamento));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void irParaOutroAppAoAbrirOsCartoesNaoDerrubaOApp() throws Exception {
        // The payment tile needs the vault's services, so they start here, and the test waits
        // until App.getPureMtv() reports it is open.
        iniciarCofre();
        LoginActivity login = abrirLogin();
        digitarLogin(login, MARIA, "123456");
        ActivityController<MainActivity> tela = Robolectric.buildActivity(MainActivity.class, proxima(login)).setup();
        esperar(App.getPureMtv()::isOpened);
        List<Runnable> tarefas = new ArrayList<>();
        // From here on, AsyncTasks are queued in tarefas instead of run.
        ShadowPausedAsyncTask.overrideExecutor(tarefas::add);
        clicar(tela.get(), R.id.imageViewPagamento);
        // the user goes to another app before the card list opens: the activity saves its state
        tela.pause().saveInstanceState(new Bundle()).stop();
        // The held tasks run only after the activity has saved its state and stopped.
        tarefas.forEach(Runnable::run);
        idle();
        // The late results must not have replaced Home in flContent.
        assertTrue(fragmento(tela.get(), R.id.flContent) instanceof HomeFragment);
    }

    @Test
    public void umaConexaoQueNaoSeMontaDizPorque() {
        // The address cannot be turned into a URL, and connection reports that as a
        // RuntimeException wrapping the MalformedURLException.
        RuntimeException erro = assertThrows(RuntimeException.class, () -> ConnectionProxy.connection("funcao.stub.test", "text/xml"));
        assertTrue(erro.getCause() instanceof MalformedURLException);
    }
}
