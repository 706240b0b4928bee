package br.com.quarerel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.R;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ComBackend {

    @Test
    public void aposOLoginOClienteECadastradoEOEmprestimoAbre() {
        MainActivity main = entrar(MARIA, "123456");
        UsuarioPresenter presenter = UsuarioPresenter.getInstance();
        assertEquals("00004711", presenter.getUsuario().getPortador().getComplemento());
        assertFalse(presenter.getCodigoCliente().isEmpty());
        assertEquals(1, presenter.getCartoesQuarerelAdiantamento().size());

        clicar(main, R.id.imageViewEmprestimoConsignado);
        assertEquals(CreditoActivity.class.getName(), proxima(main).getComponent().getClassName());
    }

    @Test
    public void semRegistroNaFolhaOEmprestimoFicaFechado() {
        MainActivity main = entrar(ANA, "abc123");
        assertNull(UsuarioPresenter.getInstance().getUsuario().getPortador().getComplemento());

        clicar(main, R.id.imageViewEmprestimoConsignado);
        assertEquals("O seu usuário não está habilitado para acessar esse serviço!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void voltarNaHomePerguntaESimSai() {
        MainActivity main = entrar(MARIA, "123456");
        clicar(main, R.id.imageViewSair);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.hint_exit), texto(dialog.findViewById(android.R.id.message)));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertNull(UsuarioPresenter.getInstance().getUsuario());
    }
}
