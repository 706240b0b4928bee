/*
 * Follows the loan area's contracts list for a logged-in holder. It waits for the proposals
 * RecyclerView to exist and get its adapter, then checks the single proposal's row. It then opens
 * that proposal's detail and returns to the loan screen through the home icon.
 */
package br.com.quarerel.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.quarerel.app.ComCredito;
import br.com.quarerel.app.R;

import org.junit.Test;

public class PropostasFragmentTest extends ComCredito {

    @Test
    public void meusContratosListaAsPropostasDoPortadorEODetalheDeUma() {
        abrirCredito(MARIA, "123456");
        // a page of the loan screen's ViewPager, made when the pager is laid out
        esperar(() -> credito.findViewById(R.id.rvPropostas) != null
                && ((RecyclerView) credito.findViewById(R.id.rvPropostas)).getAdapter() != null);
        RecyclerView propostas = credito.findViewById(R.id.rvPropostas);

        assertEquals(1, propostas.getAdapter().getItemCount());
        View linha = linha(propostas, 0);
        assertEquals("2023000001", texto(linha.findViewById(R.id.tvCodigoPropostaValor)));
        assertEquals("LIBERADA", texto(linha.findViewById(R.id.tvSituacaoPropostaValor)));
        assertEquals("24", texto(linha.findViewById(R.id.tvQuantidadeValor)));
        // Only the date prefix is checked, so any text after the date does not affect the
        // assertion.
        assertTrue(texto(linha.findViewById(R.id.tvDataValor)).startsWith("12/09/2023"));

        linha.findViewById(R.id.tvDetalhes).performClick();
        // The detail fragment is waited for rather than checked at once.
        esperar(() -> fragmento(credito, R.id.flContent) instanceof DetalhePropostaFragment);
        assertEquals("2023000001", texto(credito.findViewById(R.id.tvNumeroContratoValor)));
        assertEquals("R$ 9.001,31", texto(credito.findViewById(R.id.tvValorLiquidoCreditoValor)));
        assertEquals("R$ 470,00", texto(credito.findViewById(R.id.tvValorParcelaValor)));

        // In this activity the home icon leads back to EmprestimoFragment.
        clicar(credito, R.id.imageViewHome);
        assertTrue(fragmento(credito, R.id.flContent) instanceof EmprestimoFragment);
    }
}
