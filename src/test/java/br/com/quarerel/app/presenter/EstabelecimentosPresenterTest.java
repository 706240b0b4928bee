package br.com.quarerel.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.quarerel.app.App;
import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.dao.DaoSession;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

public class EstabelecimentosPresenterTest extends ComBackend {

    private final EstabelecimentosPresenter presenter = EstabelecimentosPresenter.getInstance();

    private static DaoSession dao() {
        return ((App) RuntimeEnvironment.getApplication()).getDaoSession();
    }

    /** Local row counts of the seven tables, in sync order. */
    private static String contagens() {
        DaoSession d = dao();
        return d.getEstadoDao().count() + " " + d.getCidadeDao().count() + " " + d.getSegmentoDao().count() + " "
                + d.getBairroDao().count() + " " + d.getEstabelecimentoDao().count() + " "
                + d.getEstabelecimentoSegmentoDao().count() + " " + d.getContatoDao().count();
    }

    @Test
    public void primeiraCargaEDepoisAsAlteracoesDoServidor() {
        presenter.atualizarBD();
        assertEquals("2 3 4 3 4 5 5", contagens());

        ObjectNode estado = backend.rede.row("estados", 1).put("id", 3).put("nome", "RORAIMA").put("uf", "RR");
        backend.rede.write("estados", estado);
        backend.rede.write("cidades", backend.rede.row("cidades", 2).put("nome", "PARINTINS DO NORTE"));
        backend.rede.write("contatos", backend.rede.row("contatos", 3).put("id", 6).put("numeroTelefone", "92991110006"));
        backend.rede.remove("contatos", 5);
        backend.rede.remove("estabelecimento_segmento", 4);
        backend.rede.remove("estabelecimentos", 4);
        backend.rede.remove("bairros", 3);
        backend.rede.remove("segmentos", 4);
        presenter.atualizarBD();

        assertEquals("3 3 3 2 3 4 5", contagens());
        assertEquals("PARINTINS DO NORTE", dao().getCidadeDao().load(2L).getNome());
        assertEquals("92991110006", dao().getContatoDao().load(6L).getTelefone());
        assertNull(dao().getEstabelecimentoDao().load(4L));
        assertNull(dao().getSegmentoDao().load(4L));
    }

    @Test
    public void tabelaComContagemDiferenteERecarregada() {
        presenter.atualizarBD();
        dao().getBairroDao().deleteByKey(1L);
        dao().getContatoDao().deleteAll();

        presenter.atualizarBD();
        assertEquals("2 3 4 3 4 5 5", contagens());
        assertEquals("CENTRO", dao().getBairroDao().load(1L).getNome());
    }

    @Test
    public void chamadaQueFalhaNumaTabelaNaoParaAsSeguintes() {
        backend.foraDoAr.add("cidades/quantidade");
        presenter.atualizarBD();
        assertEquals("2 3 4 3 4 5 5", contagens());
    }

    @Test
    public void primeiraCargaSemServidorNaoTravaAsSeguintes() throws Exception {
        backend.close();
        presenter.atualizarBD();
        backend = Backend.start();
        presenter.atualizarBD();
        assertEquals("2 3 4 3 4 5 5", contagens());

        backend.rede.write("segmentos", backend.rede.row("segmentos", 1).put("nome", "Hipermercado"));
        presenter.atualizarBD();
        assertEquals("Hipermercado", dao().getSegmentoDao().load(1L).getNome());
    }
}
