package br.com.quarerel.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.quarerel.app.App;
import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.dao.DaoSession;
import br.com.quarerel.app.dao.EstabelecimentoDao;
import br.com.quarerel.app.model.Estabelecimento;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FavoritoNaSincronizacaoTest extends ComBackend {

    /** The server never sends favorito: a merchant it rewrites, or a table it reloads, keeps the local flag. */
    @Test
    public void favoritoSobreviveAReescritaEARecarga() {
        EstabelecimentosPresenter presenter = EstabelecimentosPresenter.getInstance();
        presenter.atualizarBD();
        DaoSession sessao = ((App) RuntimeEnvironment.getApplication()).getDaoSession();
        EstabelecimentoDao dao = sessao.getEstabelecimentoDao();
        Estabelecimento central = dao.load(1L);
        central.setFavorito(true);
        presenter.addEstabelecimentoFavorito(central);

        backend.rede.write("estabelecimentos", backend.rede.row("estabelecimentos", 1).put("nomeFantasia", "Central Novo"));
        presenter.atualizarBD();
        sessao.clear();
        assertEquals("Central Novo", dao.load(1L).getNomeFantasia());
        assertTrue(dao.load(1L).getFavorito());

        dao.deleteByKey(2L);
        presenter.atualizarBD();
        sessao.clear();
        assertEquals(4, dao.count());
        assertTrue(dao.load(1L).getFavorito());
    }
}
