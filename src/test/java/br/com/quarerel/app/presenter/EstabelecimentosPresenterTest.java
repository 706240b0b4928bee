/*
 * Tests EstabelecimentosPresenter.atualizarBD, which syncs seven tables of the accredited network
 * from the back end's "rede" store into the local DAO session. The tests change rows on the server
 * or delete local rows, sync again, and compare the per-table counts from contagens. They also
 * check that the local favorito flag survives every rewrite and that a failing call or a missing
 * server does not block later syncs. sessao().clear() comes before reads so loads come from the
 * database rather than from entities cached earlier.
 */
package br.com.quarerel.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.dao.DaoSession;
import br.com.quarerel.app.services.EstabelecimentoService;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import stubs.backend.Backend;

public class EstabelecimentosPresenterTest extends ComBackend {

    private EstabelecimentosPresenter presenter;

    @Before
    public void presenter() {
        // The presenter is a singleton, fetched again before each test.
        presenter = EstabelecimentosPresenter.getInstance();
    }

    /** Local row counts of the seven tables, in sync order. */
    private static String contagens() {
        // The counts join into one string, for example "2 3 4 3 4 5 5" for states, cities,
        // segments, neighbourhoods, merchants, merchant-segment links and contacts.
        DaoSession d = sessao();
        return d.getEstadoDao().count() + " " + d.getCidadeDao().count() + " " + d.getSegmentoDao().count() + " "
                + d.getBairroDao().count() + " " + d.getEstabelecimentoDao().count() + " "
                + d.getEstabelecimentoSegmentoDao().count() + " " + d.getContatoDao().count();
    }

    /** Marks merchant 1 as a favourite, as its box in the list does. */
    private void favoritarCentral() {
        presenter.marcarFavorito(sessao().getEstabelecimentoDao().load(1L), true);
    }

    /** The server never sends favorito: the local flag must survive the merchant's rewrite. */
    @Test
    public void primeiraCargaEDepoisAsAlteracoesDoServidor() {
        presenter.atualizarBD();
        assertEquals("2 3 4 3 4 5 5", contagens());
        favoritarCentral();

        // Copies state 1's row as a new state 3; the later writes rename city 2 and merchant 1 and
        // add contact 6.
        ObjectNode estado = backend.rede.row("estados", 1).put("id", 3).put("nome", "RORAIMA").put("uf", "RR");
        backend.rede.write("estados", estado);
        backend.rede.write("cidades", backend.rede.row("cidades", 2).put("nome", "PARINTINS DO NORTE"));
        backend.rede.write("estabelecimentos", backend.rede.row("estabelecimentos", 1).put("nomeFantasia", "Central Novo"));
        backend.rede.write("contatos", backend.rede.row("contatos", 3).put("id", 6).put("numeroTelefone", "92991110006"));
        backend.rede.remove("contatos", 5);
        backend.rede.remove("estabelecimento_segmento", 4);
        backend.rede.remove("estabelecimentos", 4);
        backend.rede.remove("bairros", 3);
        backend.rede.remove("segmentos", 4);
        presenter.atualizarBD();

        sessao().clear();
        // Each count follows from the changes: states 2+1=3, cities unchanged at 3, segments
        // 4−1=3, neighbourhoods 3−1=2, merchants 4−1=3, links 5−1=4, contacts 5+1−1=5.
        assertEquals("3 3 3 2 3 4 5", contagens());
        assertEquals("PARINTINS DO NORTE", sessao().getCidadeDao().load(2L).getNome());
        assertEquals("Central Novo", sessao().getEstabelecimentoDao().load(1L).getNomeFantasia());
        // Merchant 1 was rewritten by the server, yet the favourite set locally before the sync is
        // still true.
        assertEquals(true, sessao().getEstabelecimentoDao().load(1L).getFavorito());
        assertEquals("92991110006", sessao().getContatoDao().load(6L).getTelefone());
        assertNull(sessao().getEstabelecimentoDao().load(4L));
        assertNull(sessao().getSegmentoDao().load(4L));
    }

    /** A table whose count differs from the server's is reloaded whole, keeping the favourites. */
    @Test
    public void tabelaComContagemDiferenteERecarregada() {
        presenter.atualizarBD();
        favoritarCentral();
        // These deletes leave neighbourhoods at 2, merchants at 3 and contacts at 0, so those
        // three counts differ from the server's.
        sessao().getBairroDao().deleteByKey(1L);
        sessao().getEstabelecimentoDao().deleteByKey(2L);
        sessao().getContatoDao().deleteAll();

        presenter.atualizarBD();
        sessao().clear();
        assertEquals("2 3 4 3 4 5 5", contagens());
        // Neighbourhood 1 comes back from the server with its name.
        assertEquals("CENTRO", sessao().getBairroDao().load(1L).getNome());
        assertEquals(true, sessao().getEstabelecimentoDao().load(1L).getFavorito());
    }

    /** A city created and removed on the server between two syncs is no stop to the changes after it. */
    @Test
    public void cidadeCriadaERemovidaEntreDuasSincronizacoes() {
        presenter.atualizarBD();
        // City 4 is made from a copy of row 1 and removed before the next sync, so that sync sees
        // a change for a row that is gone.
        backend.rede.write("cidades", backend.rede.row("cidades", 1).put("id", 4).put("nome", "MANACAPURU"));
        backend.rede.remove("cidades", 4);
        backend.rede.write("cidades", backend.rede.row("cidades", 2).put("nome", "PARINTINS DO NORTE"));
        presenter.atualizarBD();

        sessao().clear();
        // The rename of city 2, recorded after the removed city, is still applied.
        assertEquals("PARINTINS DO NORTE", sessao().getCidadeDao().load(2L).getNome());
    }

    /** Rows as the server sends them (with no DAO session) go into sets, match the stored ones and print. */
    @Test
    public void linhasDoServidorEntramEmConjuntosEImprimem() {
        presenter.atualizarBD();
        EstabelecimentoService servico = new EstabelecimentoService();

        // Server rows are put in a HashSet and must contain every stored row, which holds only if
        // their equals and hashCode match rows that come from the server.
        assertTrue(new HashSet<>(servico.listBairros()).containsAll(sessao().getBairroDao().loadAll()));
        assertTrue(new HashSet<>(servico.listCidades()).containsAll(sessao().getCidadeDao().loadAll()));
        assertTrue(new HashSet<>(servico.listEstabelecimentoSegmento()).containsAll(sessao().getEstabelecimentoSegmentoDao().loadAll()));
        assertTrue(new HashSet<>(servico.listContatos()).containsAll(sessao().getContatoDao().loadAll()));
        assertTrue(servico.getContato(1L).toString().contains("telefone=9232330001"));
        assertTrue(servico.listEstabelecimentoSegmentoByIdestabelecimento(1L).get(0).toString().contains("idEstabelecimento=1"));
    }

    @Test
    public void chamadaQueFalhaNumaTabelaNaoParaAsSeguintes() {
        // Only the city count call fails; the final counts still show every table full, the 3
        // cities included.
        backend.foraDoAr.add("cidades/quantidade");
        presenter.atualizarBD();
        assertEquals("2 3 4 3 4 5 5", contagens());
    }

    @Test
    public void primeiraCargaSemServidorNaoTravaAsSeguintes() throws Exception {
        // The first sync runs with the back end closed, then a new Backend is made on the same
        // proxy.
        backend.close();
        presenter.atualizarBD();
        backend = new Backend(proxy);
        presenter.atualizarBD();
        // The second sync loads everything, so the failed first load left nothing that blocked it.
        assertEquals("2 3 4 3 4 5 5", contagens());

        // A later rename of segment 1 is still picked up, so incremental syncs keep working after
        // the recovered first load.
        backend.rede.write("segmentos", backend.rede.row("segmentos", 1).put("nome", "Hipermercado"));
        presenter.atualizarBD();
        assertEquals("Hipermercado", sessao().getSegmentoDao().load(1L).getNome());
    }
}
