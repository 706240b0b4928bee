/*
 * Drives the statement screen of a logged-in user through its card and month spinners. It checks
 * what the presenter singleton and the two adapters end up holding. Loading runs off the main
 * thread, so lancamentos polls until the entry list, the limits pager and the presenter's balance
 * all match, then reads the first description.
 */
package br.com.quarerel.app.fragments;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.model.Lancamentos;
import br.com.quarerel.app.model.UltimosLancamento;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import org.junit.Test;

public class ExtratoFragmentTest extends ComBackend {

    /**
     * Set by each test before lancamentos runs, since that helper looks up its views here.
     */
    private MainActivity main;

    /**
     * Waits for the statement with that many entries and limit pages, loaded (each choice starts a
     * load that first clears the presenter's statement), and returns the first entry's description.
     */
    private String lancamentos(int quantidade, int paginas) {
        ListView lista = main.findViewById(R.id.lvwLancamentos);
        ViewPager limites = main.findViewById(R.id.viewpager_saldos);
        // Counts alone could match adapters left from the previous choice. The non-null balance
        // confirms that the new statement has arrived.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == quantidade
                && limites.getAdapter() != null && limites.getAdapter().getCount() == paginas
                && UsuarioPresenter.getInstance().getLancamentos().getVlSaldo() != null);
        // Needs quantidade of at least one, since it reads item 0.
        return ((UltimosLancamento) lista.getAdapter().getItem(0)).getDsTransacao();
    }

    @Test
    public void cartaoEMesEscolhidosMostramSeusLancamentosELimites() {
        main = entrar(MARIA, "123456");
        clicar(main, R.id.imageViewExtrato);

        assertEquals("SUPERMERCADO CENTRAL", lancamentos(3, 3));
        Lancamentos extrato = UsuarioPresenter.getInstance().getLancamentos();
        assertEquals("1.232,15", extrato.getVlSaldo());
        assertEquals("767,85", extrato.getVlGastos());
        // the row of a credit (drawn red) reused for a purchase gets back the layout's colours
        ListView lista = main.findViewById(R.id.lvwLancamentos);
        // Passing null as convertView makes the adapter inflate a fresh row for position 2, a
        // credit, so it is painted red.
        View linha = lista.getAdapter().getView(2, null, lista);
        assertEquals(Color.RED, ((TextView) linha.findViewById(R.id.txtEstabelecimento)).getCurrentTextColor());
        linha = lista.getAdapter().getView(0, linha, lista);
        assertEquals(Color.BLACK, ((TextView) linha.findViewById(R.id.txtEstabelecimento)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.cinza), ((TextView) linha.findViewById(R.id.txtData)).getCurrentTextColor());

        // Month position 2 yields two entries and still three limit pages, with a different
        // balance.
        escolher(main, R.id.spnMes, 2);
        assertEquals("POSTO RIO NEGRO", lancamentos(2, 3));
        assertEquals("1.413,40", UsuarioPresenter.getInstance().getLancamentos().getVlSaldo());

        escolher(main, R.id.spnMes, 0);
        // The month returns to position 0 before the card changes. The second card yields one
        // entry and one limit page.
        escolher(main, R.id.spnCartao, 1);
        assertEquals("PADARIA PAO QUENTE", lancamentos(1, 1));
        assertEquals("767,60", UsuarioPresenter.getInstance().getLancamentos().getVlSaldo());
    }

    @Test
    public void sairDuranteACargaNaoDerrubaOApp() {
        main = entrar(MARIA, "123456");
        // The statement tile is clicked as the screen in flContent is left mid-load. The load
        // still completes and fills the presenter with the first month's balance.
        sairDuranteATarefa(main, R.id.flContent, () -> clicar(main, R.id.imageViewExtrato));
        assertEquals("1.232,15", UsuarioPresenter.getInstance().getLancamentos().getVlSaldo());
    }
}
