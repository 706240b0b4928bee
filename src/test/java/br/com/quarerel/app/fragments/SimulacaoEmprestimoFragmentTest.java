package br.com.quarerel.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import br.com.quarerel.app.ComCredito;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Proposta;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SimulacaoEmprestimoFragmentTest extends ComCredito {

    @Test
    public void oCartaoDeAdiantamentoTemQuatroOpcoesDe60a24Parcelas() {
        RecyclerView taxas = simulacao(MARIA, "123456");

        List<Proposta> opcoes = UsuarioPresenter.getInstance().getPropostas();
        assertEquals(4, taxas.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(60 - 12 * i, (int) opcoes.get(i).getNumeroParcelas());
            // the card's financing limit is the instalment; fewer instalments finance less
            assertEquals(UsuarioPresenter.getInstance().getLimiteParcelaDisponivel(), opcoes.get(i).getValorParcela(), 0.001);
            assertTrue(i == 0 || opcoes.get(i).getValorSolicitado() < opcoes.get(i - 1).getValorSolicitado());
            assertEquals("", opcoes.get(i).getObservacao());
        }
        assertEquals("60", texto(linha(taxas, 0).findViewById(R.id.tvQuantidadeParcela)));
    }

    @Test
    public void semCartaoComLimiteODialogoAvisaEOkSaiDoEmprestimo() {
        ((ObjectNode) backend.portador(MARIA).get("cartoes").get(0)).put("limite", 0.0);
        abrirCredito(MARIA, "123456");
        // the simulation is a page of the loan screen's ViewPager, made (with its dialog) when the pager is laid out
        esperar(() -> credito.findViewById(R.id.rvTaxas) != null);

        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Não foram identificados cartões com limite disponível para prosseguir com o processo de financiamento.",
                shadowOf(dialogo).getMessage().toString());
        dialogo.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(credito.isFinishing());
    }

    @Test
    public void editarComMenosDeQuatroOpcoesSimulaDeNovo() {
        // the convênio finances up to 48 instalments: the 60 option comes back refused
        ((ObjectNode) backend.seed.get("convenios").get(0)).put("prazoMaximo", 48);
        RecyclerView taxas = simulacao(MARIA, "123456");
        assertEquals(3, taxas.getAdapter().getItemCount());

        clicar(credito, R.id.tvEditar);
        esperar(() -> !credito.isFinishing() && UsuarioPresenter.getInstance().getPropostas().size() == 3);
        assertTrue(fragmento(credito, R.id.flContent) instanceof EmprestimoFragment);
    }
}
