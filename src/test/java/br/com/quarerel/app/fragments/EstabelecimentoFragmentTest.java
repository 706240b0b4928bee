/*
 * Checks the accredited-network screen against the data RedeCredenciada seeds: the state, city and
 * segment spinners, the merchant list they filter, the instalment checkbox and the empty marker.
 * Each test seeds the store or leaves it empty, then opens the screen from login or from home. The
 * two helpers turn spinner items and adapter items into plain name lists. Expected values then
 * compare with List.equals, order included.
 */
package br.com.quarerel.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.adapter.EstabelecimentoAdapter;
import br.com.quarerel.app.model.Cidade;
import br.com.quarerel.app.model.Estabelecimento;
import br.com.quarerel.app.model.Estado;
import br.com.quarerel.app.model.Segmento;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EstabelecimentoFragmentTest extends ComBackend {

    /**
     * Maps every item to its name by testing for Estado, then Cidade, and otherwise casting to
     * Segmento, so an item of any other type throws ClassCastException; use it only on the three
     * filter spinners.
     */
    private static List<String> nomes(Spinner spinner) {
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            Object item = spinner.getItemAtPosition(i);
            nomes.add(item instanceof Estado ? ((Estado) item).getNome()
                    : item instanceof Cidade ? ((Cidade) item).getNome() : ((Segmento) item).getNome());
        }
        return nomes;
    }

    /**
     * Reads the adapter's merchant list rather than the laid-out rows, so rows off screen still
     * count. It needs an EstabelecimentoAdapter attached and fails when the adapter has been
     * removed, as in the empty case below.
     */
    private static List<String> lista(AppCompatActivity activity) {
        List<String> nomes = new ArrayList<>();
        RecyclerView lista = activity.findViewById(R.id.listViewEstabelecimento);
        for (Estabelecimento e : ((EstabelecimentoAdapter) lista.getAdapter()).getEstabelecimentos()) {
            nomes.add(e.getNomeFantasia());
        }
        return nomes;
    }

    /** J3: state, its cities (Manaus preselected in AM), the city's segments, the merchants. */
    @Test
    public void navegaDoEstadoAosEstabelecimentos() {
        RedeCredenciada.semear();
        AppCompatActivity activity = RedeCredenciada.abrirRede();
        Spinner estado = activity.findViewById(R.id.spnEstado);
        Spinner cidade = activity.findViewById(R.id.spnCidade);
        Spinner segmento = activity.findViewById(R.id.spnrSegmento);

        // The cities are seeded MANAUS, IRANDUBA, PARINTINS (ids 8, 9, 10), yet the test expects
        // them in alphabetical order. The same holds for segments, seeded Supermercado then
        // Farmacia.
        assertEquals(List.of("AMAZONAS", "PARA"), nomes(estado));
        assertEquals(List.of("IRANDUBA", "MANAUS", "PARINTINS"), nomes(cidade));
        assertEquals("MANAUS", ((Cidade) cidade.getSelectedItem()).getNome());
        assertEquals(List.of("Farmacia", "Supermercado"), nomes(segmento));
        // With Farmacia at position 0, the list holds the active Farmacia merchants of bairro
        // Centro. Loja Fechada has the same bairro and segment but is INATIVO, so it is left out.
        assertEquals(List.of("Drogaria Alfa", "Farmacia Gama"), lista(activity));

        // Position 1 is Supermercado, whose only merchant in Centro is Mercado Beta.
        escolher(activity, R.id.spnrSegmento, 1);
        assertEquals(List.of("Mercado Beta"), lista(activity));

        ((CheckBox) activity.findViewById(R.id.cbFiltroParcelamento)).setChecked(true);
        // Mercado Beta has 12 instalments, so the checkbox keeps it, and its row shows that count
        // with an X suffix.
        assertEquals(List.of("Mercado Beta"), lista(activity));
        assertEquals("12X", texto(RedeCredenciada.linha(activity, 0).findViewById(R.id.txtQuantidadeParcelamento)));
        // Back on Farmacia with the filter still on, Drogaria Alfa (1 instalment) is dropped and
        // Farmacia Gama (3) is kept.
        escolher(activity, R.id.spnrSegmento, 0);
        assertEquals(List.of("Farmacia Gama"), lista(activity));
        // A non-empty result hides the marker as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.idEstabelecimentoEmpty).getVisibility());

        // Choosing PARA reloads both dependent spinners. BELEM is its only city, and Supermercado
        // is the only segment with a merchant there (Loja Belem, bairro Nazare).
        escolher(activity, R.id.spnEstado, 1);
        assertEquals(List.of("BELEM"), nomes(cidade));
        assertEquals(List.of("Supermercado"), nomes(segmento));
        assertEquals(List.of("Loja Belem"), lista(activity));
    }

    /** J3 from home: the tile opens the same screen, and a row opens its detail in MainActivity. */
    @Test
    public void abreDaHome() {
        RedeCredenciada.semear();
        MainActivity main = entrar(MARIA, "123456");
        clicar(main, R.id.imageViewRedeCredenciada);
        // The same fragment is hosted in MainActivity's flContent here, while abrirRede hosts it
        // in LoginActivity.
        assertTrue(fragmento(main, R.id.flContent) instanceof EstabelecimentoFragment);
        assertEquals(List.of("Drogaria Alfa", "Farmacia Gama"), lista(main));

        // Row 1 is Farmacia Gama. idle() runs the click's fragment transaction before the check.
        RedeCredenciada.linha(main, 1).performClick();
        idle();
        assertTrue(fragmento(main, R.id.flContent) instanceof EstabelecimentoDetalheFragment);
    }

    /** With nothing stored the screen falls back to AMAZONAS / MANAUS / Supermercado and says so. */
    @Test
    public void semDadosMostraOPadraoEOAvisoDeVazio() {
        AppCompatActivity activity = RedeCredenciada.abrirRede();

        assertEquals(List.of("AMAZONAS"), nomes((Spinner) activity.findViewById(R.id.spnEstado)));
        assertEquals(List.of("MANAUS"), nomes((Spinner) activity.findViewById(R.id.spnCidade)));
        assertEquals(List.of("Supermercado"), nomes((Spinner) activity.findViewById(R.id.spnrSegmento)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.idEstabelecimentoEmpty).getVisibility());
    }

    /** A choice that matches nothing shows the empty marker instead of the previous list. */
    @Test
    public void avisoDeVazioSubstituiAListaAnterior() {
        RedeCredenciada.semear();
        AppCompatActivity activity = RedeCredenciada.abrirRede();
        ((CheckBox) activity.findViewById(R.id.cbFiltroParcelamento)).setChecked(true);
        // With the filter on in MANAUS and Farmacia, only Farmacia Gama remains.
        assertEquals(List.of("Farmacia Gama"), lista(activity));

        // Position 0 is IRANDUBA. Its only merchant, Loja Iranduba, has 1 instalment, so the
        // still-checked filter leaves nothing.
        escolher(activity, R.id.spnCidade, 0);
        RecyclerView lista = activity.findViewById(R.id.listViewEstabelecimento);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.idEstabelecimentoEmpty).getVisibility());
        // The empty case detaches the adapter instead of setting an empty one, which is why
        // lista(activity) is not used here.
        assertEquals(null, lista.getAdapter());
    }
}
