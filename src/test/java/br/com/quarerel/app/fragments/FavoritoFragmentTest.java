/*
 * Checks the favourites screen reached from the accredited-network screen in LoginActivity, with
 * the network seeded before each test. A merchant is starred in the network list, then
 * abrirFavoritos taps the favourites tile and confirms that the fragment in flLogin is
 * FavoritoFragment. Rows are then counted through the list's adapter.
 */
package br.com.quarerel.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Estabelecimento;

import org.junit.Before;
import org.junit.Test;

public class FavoritoFragmentTest extends ComBackend {

    @Before
    public void semear() {
        RedeCredenciada.semear();
    }

    private static void abrirFavoritos(AppCompatActivity activity) {
        // Drains pending main-looper work before the tap, so earlier clicks have run.
        idle();
        clicar(activity, R.id.imageViewFavoritos);
        assertTrue(fragmento(activity, R.id.flLogin) instanceof FavoritoFragment);
    }

    private static int linhas(AppCompatActivity activity) {
        // Counts adapter items rather than laid-out children, and fails if the list has no
        // adapter.
        return ((RecyclerView) activity.findViewById(R.id.listViewEstabelecimento)).getAdapter().getItemCount();
    }

    /** J4: a merchant marked in the list shows in the favourites screen until it is unmarked. */
    @Test
    public void marcaVeEDesmarcaUmFavorito() {
        AppCompatActivity activity = RedeCredenciada.abrirRede();
        // Row 1 of the Manaus and Farmacia list is Farmacia Gama, the one expected in favourites.
        RedeCredenciada.linha(activity, 1).findViewById(R.id.btnFavorito).performClick();
        abrirFavoritos(activity);

        assertEquals(1, linhas(activity));
        assertEquals("Farmacia Gama", texto(RedeCredenciada.linha(activity, 0).findViewById(R.id.txtEstabelecimento)));

        RedeCredenciada.linha(activity, 0).findViewById(R.id.btnFavorito).performClick();
        // Going back and reopening favourites rebuilds its list, so the count reflects the unmark.
        activity.onBackPressed();
        idle();
        abrirFavoritos(activity);
        assertEquals(0, linhas(activity));
    }

    /** A row reused for a merchant with no phone and no bairro keeps neither of the last merchant's. */
    @Test
    public void linhaReaproveitadaNaoGuardaTelefoneNemEndereco() {
        // Id 17 has no bairro, phone or number, and is stored already marked as favourite.
        // Favourites then holds Drogaria Alfa, starred below, at 0 and Quiosque Zeta at 1.
        RedeCredenciada.inserir(Estabelecimento.class, "{'id':17,'nomeFantasia':'Quiosque Zeta','status':'ATIVO','favorito':true,'logradouro':'Rua H'}");
        AppCompatActivity activity = RedeCredenciada.abrirRede();
        RedeCredenciada.linha(activity, 0).findViewById(R.id.btnFavorito).performClick();
        abrirFavoritos(activity);

        RecyclerView lista = activity.findViewById(R.id.listViewEstabelecimento);
        View linha = RedeCredenciada.linha(activity, 0);
        assertEquals("Rua A, 10, Centro", texto(linha.findViewById(R.id.txtEndereco)));
        // Binding position 1 onto row 0's holder simulates recycling: Drogaria Alfa's row is
        // refilled with Quiosque Zeta.
        lista.getAdapter().bindViewHolder(lista.getChildViewHolder(linha), 1);
        assertEquals("Quiosque Zeta", texto(linha.findViewById(R.id.txtEstabelecimento)));
        // Drogaria Alfa had phone contacts and an address with a bairro. Both fields must come
        // back empty instead of keeping those texts.
        assertEquals("", texto(linha.findViewById(R.id.txtTelefone)));
        assertEquals("", texto(linha.findViewById(R.id.txtEndereco)));
    }
}
