package br.com.quarerel.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import br.com.quarerel.app.ComCredito;
import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.CreditoActivity;
import br.com.quarerel.app.model.Proposta;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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

    @Test
    public void oLimiteDoCartaoGuardaOsCentavos() {
        // this month's only debit: 70% of the 2.000,00 limit less 128,11 is 1.271,89 (1271.8899999999999 as a double)
        ((ObjectNode) backend.portador(MARIA).get("cartoes").get(0)).putArray("lancamentos").addObject()
                .put("mes", 0).put("dia", 2).put("descricao", "SUPERMERCADO CENTRAL").put("valor", -128.11);
        simulacao(MARIA, "123456");
        assertEquals(1271.89, UsuarioPresenter.getInstance().getLimiteParcelaDisponivel(), 0.001);
    }

    @Test
    public void umaOpcaoEscolhidaNaoDeixaAsPaginasDoEmprestimoNaTela() {
        tocar(simulacao(MARIA, "123456"), 0);
        // the simulation and contracts pages went with the loan screen they belong to
        assertEquals(Collections.singletonList(fragmento(credito, R.id.flContent)), credito.getSupportFragmentManager().getFragments());
    }

    @Test
    public void saindoAntesDeOEmprestimoAbrirEleAbreNaVolta() {
        main = entrar(MARIA, "123456");
        clicar(main, R.id.imageViewEmprestimoConsignado);
        Deque<Runnable> tarefas = new ArrayDeque<>();
        ShadowPausedAsyncTask.overrideExecutor(tarefas::add);
        tela = Robolectric.buildActivity(CreditoActivity.class, proxima(main)).setup();
        // the user leaves before the task that opens the loan screen has run
        tela.pause().saveInstanceState(new Bundle()).stop();
        tarefas.poll().run();
        idle();
        tela.restart().resume();
        tarefas.poll().run();
        idle();
        assertTrue(fragmento(tela.get(), R.id.flContent) instanceof EmprestimoFragment);
    }

    /** Whether a thread runs that task's doInBackground (waiting on the back end, say). */
    private static boolean emAndamento(Class<?> tarefa) {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(f -> f.getClassName().equals(tarefa.getName()) && f.getMethodName().equals("doInBackground"));
    }

    @Test
    public void saindoDoEmprestimoDuranteASimulacaoOAppNaoQuebra() {
        // the contracts tab's list comes back at once; the simulation waits on the back end
        backend.foraDoAr.add("propostas/cliente/" + MARIA);
        main = entrar(MARIA, "123456");
        synchronized (backend) {
            abrirCreditoDe(main);
            esperar(() -> emAndamento(SimulacaoEmprestimoFragment.Task.class));
            tela.pause().stop().destroy();
        }
        // the simulation's answer comes back to a screen that is gone
        CountDownLatch fim = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fim::countDown);
        esperar(() -> fim.getCount() == 0);
    }

    @Test
    public void saindoEVoltandoDuranteASimulacaoOCarregandoSomeNoFim() {
        main = entrar(MARIA, "123456");
        synchronized (backend) {
            abrirCreditoDe(main);
            esperar(() -> ShadowDialog.getLatestDialog().isShowing());
            // the user leaves the app and comes back while the back end answers
            tela.pause().stop().restart().resume();
        }
        simulacao();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
