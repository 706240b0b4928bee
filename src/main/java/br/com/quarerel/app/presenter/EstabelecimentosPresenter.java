/*
 * Mirrors a remote catalogue of estados, cidades, segmentos, bairros, estabelecimentos, their
 * segment links and contatos into local greenDAO tables, and serves the lookups the screens build
 * on. atualizarBD() refreshes the DAO references and then runs one step per table in a fixed
 * order. Each step seeds an empty table, compares the change code kept in a paired audit table
 * with the server's, applies the listed changes, and reloads the whole table if the row counts
 * still differ. The queries join through bairro, cidade and the segment links so that only places
 * with active establishments appear. The singleton instance also holds the establishment currently
 * selected on screen.
 */
package br.com.quarerel.app.presenter;

import android.support.annotation.Nullable;
import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.dao.BairroAuditoriaDao;
import br.com.quarerel.app.dao.BairroDao;
import br.com.quarerel.app.dao.CidadeAuditoriaDao;
import br.com.quarerel.app.dao.CidadeDao;
import br.com.quarerel.app.dao.ContatoAuditoriaDao;
import br.com.quarerel.app.dao.ContatoDao;
import br.com.quarerel.app.dao.DaoSession;
import br.com.quarerel.app.dao.EstabelecimentoAuditoriaDao;
import br.com.quarerel.app.dao.EstabelecimentoDao;
import br.com.quarerel.app.dao.EstabelecimentoSegmentoAuditoriaDao;
import br.com.quarerel.app.dao.EstabelecimentoSegmentoDao;
import br.com.quarerel.app.dao.EstadoAuditoriaDao;
import br.com.quarerel.app.dao.EstadoDao;
import br.com.quarerel.app.dao.SegmentoAuditoriaDao;
import br.com.quarerel.app.dao.SegmentoDao;
import br.com.quarerel.app.model.Bairro;
import br.com.quarerel.app.model.BairroAuditoria;
import br.com.quarerel.app.model.Cidade;
import br.com.quarerel.app.model.CidadeAuditoria;
import br.com.quarerel.app.model.Contato;
import br.com.quarerel.app.model.ContatoAuditoria;
import br.com.quarerel.app.model.Estabelecimento;
import br.com.quarerel.app.model.EstabelecimentoAuditoria;
import br.com.quarerel.app.model.EstabelecimentoSegmento;
import br.com.quarerel.app.model.EstabelecimentoSegmentoAuditoria;
import br.com.quarerel.app.model.Estado;
import br.com.quarerel.app.model.EstadoAuditoria;
import br.com.quarerel.app.model.Segmento;
import br.com.quarerel.app.model.SegmentoAuditoria;
import br.com.quarerel.app.model.Status;
import br.com.quarerel.app.services.EstabelecimentoService;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the local greenDAO tables in step with EstabelecimentoService and answers the lookup
 * queries for states, cities, segments and establishments. The DAO fields are set by initDaos()
 * when the instance is created, so the queries work before any sync, and again by atualizarBD().
 */
public class EstabelecimentosPresenter {
    /**
     * Each table DAO has a paired audit DAO. The sync steps keep a single row there, holding the
     * last server change code already applied to that table.
     */
    private BairroAuditoriaDao bairroAuditoriaDao;
    private BairroDao bairroDao;
    private CidadeAuditoriaDao cidadeAuditoriaDao;
    private CidadeDao cidadeDao;
    private ContatoDao contatoDao;
    private ContatoAuditoriaDao contatoAuditoriaDao;
    /**
     * Selected establishment, shared between screens through setEstabelecimentoSelecionado and
     * getDadosEstabelecimentoSelecionado. No sync step reads or writes it.
     */
    private Estabelecimento estabelecimento;
    private EstabelecimentoAuditoriaDao estabelecimentoAuditoriaDao;
    private EstabelecimentoDao estabelecimentoDao;
    private EstabelecimentoSegmentoDao estabelecimentoSegmentoDao;
    private EstabelecimentoSegmentoAuditoriaDao estabelecimentoSegmentoAuditoriaDao;
    /**
     * Replaced by a new service object on every initDaos() call, so each atualizarBD() run uses a
     * fresh one.
     */
    private EstabelecimentoService estabelecimentoService;
    private EstadoDao estadoDao;
    private EstadoAuditoriaDao estadoAuditoriaDao;
    /**
     * Assigned only by initInstance(), on the first getInstance() call that finds it null.
     */
    private static EstabelecimentosPresenter instance;
    private SegmentoDao segmentoDao;
    private SegmentoAuditoriaDao segmentoAuditoriaDao;

    /**
     * Private so that instances come only through getInstance(). The DAOs are set here, so the
     * queries work before any sync has run.
     */
    private EstabelecimentosPresenter() {
        initDaos();

    }

    /**
     * The steps run in four phases. An empty table is first filled with the full list, and the
     * audit code is then read. If the server code is higher, only the changed ids are applied. A
     * final count comparison reloads everything if the tables still disagree. For example, with a
     * local code of 10 and a server code of 15, the ids changed since 10 are processed and 15 is
     * stored.
     */
    private void atualizarBairros() {
        if (bairroDao.loadAll().size() == 0) {
            bairroDao.insertInTx(estabelecimentoService.listBairros());
        }

        List<BairroAuditoria> bairroAuditoria = bairroAuditoriaDao.loadAll();
        Long codigoServidor = estabelecimentoService.getCodigoBairroAuditoria();
        // With no server code, the step ends here, so the audit row and the count check are both
        // skipped. The table keeps only what the seeding above gave it.
        if (codigoServidor == null) return;

        // On the first run with no audit row, the server code is recorded as the baseline and no
        // change list is fetched. Any gap is left to the count check below.
        if (bairroAuditoria.size() == 0) {
            bairroAuditoriaDao.insert(new BairroAuditoria(codigoServidor));
        } else if (bairroAuditoria.get(0).getCodigo() < codigoServidor) {
            Long[][] idsAListar = estabelecimentoService.getIdsBairroAuditoria(bairroAuditoria.get(0).getCodigo());
            // ids[0] is the bairro id. An entry whose ids[1] is 2 removes the local row; every other
            // listed id is fetched and upserted.
            for (Long[] ids : idsAListar) {
                if (ids[1] == 2) {
                    bairroDao.deleteByKey(ids[0]);
                    continue;
                }
                Bairro bairro = estabelecimentoService.getBairro(ids[0]);
                bairroDao.insertOrReplace(bairro);
            }
            // Clearing the table before inserting keeps exactly one audit row, so get(0) on the
            // next run reads the code stored here.
            bairroAuditoriaDao.deleteAll();
            bairroAuditoriaDao.insert(new BairroAuditoria(codigoServidor));
        }

        // Works as a safety net after the incremental pass. Any mismatch, such as 120 local rows
        // against 121 on the server, wipes the table and reloads the full list.
        if(bairroDao.loadAll().size() != estabelecimentoService.getBairroQuantidade()){
            bairroDao.deleteAll();
            bairroDao.insertInTx(estabelecimentoService.listBairros());
        }
    }

    /**
     * Same four phases as the bairros step, applied to the cidades table and its audit code.
     */
    private void atualizarCidades() {
        if (cidadeDao.loadAll().size() == 0) {
            cidadeDao.insertInTx(estabelecimentoService.listCidades());
        }

        List<CidadeAuditoria> cidadeAuditoria = cidadeAuditoriaDao.loadAll();
        Long codigoServidor = estabelecimentoService.getCodigoCidadeAuditoria();
        if (codigoServidor == null) return;

        if (cidadeAuditoria.size() == 0) {
            cidadeAuditoriaDao.insert(new CidadeAuditoria(codigoServidor));
        } else if (cidadeAuditoria.get(0).getCodigo() < codigoServidor) {
            Long[][] idsAListar = estabelecimentoService.getIdsCidadeAuditoria(cidadeAuditoria.get(0).getCodigo());
            for (Long[] ids : idsAListar) {
                // An entry whose second value is not 2 is fetched and upserted by key. An entry of
                // 2 deletes the local row.
                if (ids[1] != 2) {
                    Cidade cidade = estabelecimentoService.getCidade(ids[0]);
                    cidadeDao.insertOrReplace(cidade);
                }else{
                    cidadeDao.deleteByKey(ids[0]);
                }
            }
            cidadeAuditoriaDao.deleteAll();
            cidadeAuditoriaDao.insert(new CidadeAuditoria(codigoServidor));
        }

        if (cidadeDao.loadAll().size() != estabelecimentoService.getCidadeQuantidade()) {
            cidadeDao.deleteAll();
            cidadeDao.insertInTx(estabelecimentoService.listCidades());
        }
    }

    /**
     * Same four phases, but a changed contato is not upserted on its own. The contato is fetched
     * only to find its establishment, and that establishment's whole contact list is then replaced
     * with the server's list for it.
     */
    private void atualizarContatos() {
        if (contatoDao.loadAll().size() == 0) {
            contatoDao.insertInTx(estabelecimentoService.listContatos());
        }

        List<ContatoAuditoria> contatoAuditoria = contatoAuditoriaDao.loadAll();
        Long codigoServidor = estabelecimentoService.getCodigoContatoAuditoria();
        if (codigoServidor == null) return;

        if (contatoAuditoria.size() == 0) {
            contatoAuditoriaDao.insert(new ContatoAuditoria(codigoServidor));
        } else if (contatoAuditoria.get(0).getCodigo() < codigoServidor) {
            Long[][] idsAListar = estabelecimentoService.getIdsContatoAuditoria(contatoAuditoria.get(0).getCodigo());
            for (Long[] ids : idsAListar) {
                if (ids[1] != 2) {
                    Contato contato = estabelecimentoService.getContato(ids[0]);
                    // Needs the establishment to exist locally, which is why atualizarBD runs this
                    // step after estabelecimentos. If the load returns null, the next line throws
                    // a NullPointerException. atualizarBD catches and logs it, and the new audit
                    // code is never stored.
                    Estabelecimento estabelecimento = estabelecimentoDao.load(contato.getIdEstabelecimento());
                    // The old contacts are deleted before the server's list is inserted, so that
                    // contacts kept on both sides are not stored twice.
                    contatoDao.deleteInTx(getContato(estabelecimento.getIdEstabelecimento()));
                    contatoDao.insertInTx(estabelecimentoService.listContatosByIdEstabelecimento(estabelecimento.getIdEstabelecimento()));
                }else{
                    contatoDao.deleteByKey(ids[0]);
                }
            }
            contatoAuditoriaDao.deleteAll();
            contatoAuditoriaDao.insert(new ContatoAuditoria(codigoServidor));
        }

        if (contatoDao.loadAll().size() != estabelecimentoService.getContatoQuantidade()) {
            contatoDao.deleteAll();
            contatoDao.insertInTx(estabelecimentoService.listContatos());
        }
    }

    /**
     * Each listed id is used as an establishment id, and that establishment's links are always
     * replaced. There is no branch on the second value. If the server list for an id is empty, its
     * local links are simply removed.
     */
    private void atualizarEstabelecimentoSegmento() {
        if (estabelecimentoSegmentoDao.loadAll().size() == 0) {
            estabelecimentoSegmentoDao.insertInTx(estabelecimentoService.listEstabelecimentoSegmento());
        }

        List<EstabelecimentoSegmentoAuditoria> estabelecimentoSegmentoAuditoria = estabelecimentoSegmentoAuditoriaDao.loadAll();
        Long codigoServidor = estabelecimentoService.getCodigoEstabelecimentoSegmentoAuditoria();
        if (codigoServidor == null) return;

        if (estabelecimentoSegmentoAuditoria.size() == 0) {
            estabelecimentoSegmentoAuditoriaDao.insert(new EstabelecimentoSegmentoAuditoria(codigoServidor));
        } else if (estabelecimentoSegmentoAuditoria.get(0).getCodigo() < codigoServidor) {
            Long[][] idsAListar = estabelecimentoService.getIdsEstabelecimentoSegmentoAuditoria(estabelecimentoSegmentoAuditoria.get(0).getCodigo());

            for (Long[] ids : idsAListar) {
                estabelecimentoSegmentoDao.deleteInTx(getEstabelecimentoSegmento(ids[0]));
                estabelecimentoSegmentoDao.insertInTx(estabelecimentoService.listEstabelecimentoSegmentoByIdestabelecimento(ids[0]));
            }
            estabelecimentoSegmentoAuditoriaDao.deleteAll();
            estabelecimentoSegmentoAuditoriaDao.insert(new EstabelecimentoSegmentoAuditoria(codigoServidor));
        }

        if(estabelecimentoSegmentoDao.loadAll().size() != estabelecimentoService.getEstabelecimentoSegmentoQuantidade()){
            estabelecimentoSegmentoDao.deleteAll();
            estabelecimentoSegmentoDao.insertInTx(estabelecimentoService.listEstabelecimentoSegmento());
        }
    }

    /**
     * Same four phases as the other steps. In addition, every row that reaches the table from the
     * server first has its favorito flag copied over from the local data.
     */
    private void atualizarEstabelecimentos() {
        if (estabelecimentoDao.loadAll().size() == 0) {
            estabelecimentoDao.insertInTx(estabelecimentoService.listEstabelecimentos());
        }

        List<EstabelecimentoAuditoria> estabelecimentoAuditoria = estabelecimentoAuditoriaDao.loadAll();
        Long codigoServidor = estabelecimentoService.getCodigoEstabelecimentoAuditoria();
        if (codigoServidor == null) return;

        if (estabelecimentoAuditoria.size() == 0) {
            estabelecimentoAuditoriaDao.insert(new EstabelecimentoAuditoria(codigoServidor));
        } else if (estabelecimentoAuditoria.get(0).getCodigo() < codigoServidor) {
            Long[][] idsAListar = estabelecimentoService.getIdsEstabelecimentoAuditoria(estabelecimentoAuditoria.get(0).getCodigo());
            // As with bairros, a removal entry deletes the local row and any other is upserted.
            for (Long[] ids : idsAListar) {
                if (ids[1] == 2) {
                    estabelecimentoDao.deleteByKey(ids[0]);
                    continue;
                }
                Estabelecimento estabelecimento = estabelecimentoService.getEstabelecimento(ids[0]);
                // Runs before insertOrReplace, because the fetched row would otherwise overwrite
                // the stored favourite flag with the server's value.
                manterFavoritos(Collections.singletonList(estabelecimento));

                estabelecimentoDao.insertOrReplace(estabelecimento);
            }
            estabelecimentoAuditoriaDao.deleteAll();
            estabelecimentoAuditoriaDao.insert(new EstabelecimentoAuditoria(codigoServidor));
        }

        // manterFavoritos must run before deleteAll, because it reads the flags from the rows that
        // are about to be deleted.
        if(estabelecimentoDao.loadAll().size() != estabelecimentoService.getEstabelecimentoQuantidade()){
            List<Estabelecimento> estabelecimentos = estabelecimentoService.listEstabelecimentos();
            manterFavoritos(estabelecimentos);
            estabelecimentoDao.deleteAll();
            estabelecimentoDao.insertInTx(estabelecimentos);
        }
    }

    /**
     * The server never sends favorito, so the flag stored locally is carried over to the rows
     * that replace the stored ones.
     */
    private void manterFavoritos(List<Estabelecimento> estabelecimentos) {
        // Collects the ids of the local favourites once, then sets the flag on each incoming row.
        // For example, with local favourites {3, 7} and incoming ids 3 and 5, row 3 becomes true
        // and row 5 becomes false.
        Set<Long> favoritos = new HashSet<>();
        for (Estabelecimento local : estabelecimentoDao.queryBuilder().where(EstabelecimentoDao.Properties.Favorito.eq(Boolean.TRUE)).list()) {
            favoritos.add(local.getIdEstabelecimento());
        }
        for (Estabelecimento estabelecimento : estabelecimentos) {
            estabelecimento.setFavorito(favoritos.contains(estabelecimento.getIdEstabelecimento()));
        }
    }

    /**
     * Same four phases as the bairros step, applied to estados. It runs first in atualizarBD.
     */
    private void atualizarEstado() {
        if (estadoDao.loadAll().size() == 0) {
            estadoDao.insertInTx(estabelecimentoService.listEstados());
        }

        List<EstadoAuditoria> estadoAuditoria = estadoAuditoriaDao.loadAll();
        Long codigoServidor = estabelecimentoService.getCodigoEstadoAuditoria();
        if (codigoServidor == null) return;

        if (estadoAuditoria.size() == 0) {
            estadoAuditoriaDao.insert(new EstadoAuditoria(codigoServidor));
        } else if (estadoAuditoria.get(0).getCodigo() < codigoServidor) {
            Long[][] idsAListar = estabelecimentoService.getIdsEstadoAuditoria(estadoAuditoria.get(0).getCodigo());
            for (Long[] ids : idsAListar) {
                if (ids[1] == 2) {
                    estadoDao.deleteByKey(ids[0]);
                    continue;
                }
                Estado estado = estabelecimentoService.getEstado(ids[0]);
                estadoDao.insertOrReplace(estado);
            }
            estadoAuditoriaDao.deleteAll();
            estadoAuditoriaDao.insert(new EstadoAuditoria(codigoServidor));
        }

        if(estadoDao.loadAll().size() != estabelecimentoService.getEstadoQuantidade()){
            estadoDao.deleteAll();
            estadoDao.insertInTx(estabelecimentoService.listEstados());
        }
    }

    /**
     * Same four phases, applied to the segmentos table and its audit code.
     */
    private void atualizarSegmentos() {
        if (segmentoDao.loadAll().size() == 0) {
            segmentoDao.insertInTx(estabelecimentoService.listSegmentos());
        }

        List<SegmentoAuditoria> segmentoAuditoria = segmentoAuditoriaDao.loadAll();
        Long codigoServidor = estabelecimentoService.getCodigoSegmentoAuditoria();
        if (codigoServidor == null) return;

        if (segmentoAuditoria.size() == 0) {
            segmentoAuditoriaDao.insert(new SegmentoAuditoria(codigoServidor));
        } else if (segmentoAuditoria.get(0).getCodigo() < codigoServidor) {
            Long[][] idsAListar = estabelecimentoService.getIdsSegmentoAuditoria(segmentoAuditoria.get(0).getCodigo());
            for (Long[] ids : idsAListar) {
                // A removal entry deletes the local row by its key, since the server no longer
                // has the segment; any other entry is fetched and upserted.
                if(ids[1] != 2){
                    Segmento segmento = estabelecimentoService.getSegmento(ids[0]);
                    segmentoDao.insertOrReplace(segmento);
                }else{
                    segmentoDao.deleteByKey(ids[0]);
                }
            }
            segmentoAuditoriaDao.deleteAll();
            segmentoAuditoriaDao.insert(new SegmentoAuditoria(codigoServidor));
        }

        if (segmentoDao.loadAll().size() != estabelecimentoService.getSegmentoQuantidade()) {
            segmentoDao.deleteAll();
            segmentoDao.insertInTx(estabelecimentoService.listSegmentos());
        }
    }

    /**
     * Created lazily on first call, which sets the DAOs through initDaos(); they are set again by
     * atualizarBD().
     */
    public static EstabelecimentosPresenter getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    /**
     * Takes the DaoSession from the application object returned by App.getAppContext(). It then
     * rebinds every table DAO and audit DAO, and creates a new EstabelecimentoService.
     */
    private void initDaos() {
        DaoSession daoSession = ((App) App.getAppContext()).getDaoSession();

        estabelecimentoService = new EstabelecimentoService();

        estadoDao = daoSession.getEstadoDao();
        estadoAuditoriaDao = daoSession.getEstadoAuditoriaDao();
        cidadeDao = daoSession.getCidadeDao();
        cidadeAuditoriaDao = daoSession.getCidadeAuditoriaDao();
        bairroDao = daoSession.getBairroDao();
        bairroAuditoriaDao = daoSession.getBairroAuditoriaDao();
        estabelecimentoDao = daoSession.getEstabelecimentoDao();
        estabelecimentoAuditoriaDao = daoSession.getEstabelecimentoAuditoriaDao();
        contatoDao = daoSession.getContatoDao();
        contatoAuditoriaDao = daoSession.getContatoAuditoriaDao();
        segmentoDao = daoSession.getSegmentoDao();
        segmentoAuditoriaDao = daoSession.getSegmentoAuditoriaDao();
        estabelecimentoSegmentoDao = daoSession.getEstabelecimentoSegmentoDao();
        estabelecimentoSegmentoAuditoriaDao = daoSession.getEstabelecimentoSegmentoAuditoriaDao();

    }

    /**
     * Creates the single instance, which runs initDaos() through the constructor.
     */
    private static void initInstance() {
        instance = new EstabelecimentosPresenter();
    }

    /**
     * Takes the establishment DAO from the session again before writing. update writes the row
     * with the entity's key, so all fields of the passed object replace the stored ones, not only
     * favorito.
     */
    public void addEstabelecimentoFavorito(Estabelecimento estabelecimento) {
        estabelecimentoDao = ((App) App.getAppContext()).getDaoSession()
                .getEstabelecimentoDao();
        estabelecimentoDao.update(estabelecimento);
    }

    /**
     * Stores the state of a favourite box on the establishment and in its local row.
     */
    public void marcarFavorito(Estabelecimento estabelecimento, Boolean favorito) {
        estabelecimento.setFavorito(favorito);
        addEstabelecimentoFavorito(estabelecimento);
    }

    /**
     * DAOs are rebound first, then the steps run in dependency order: estados, cidades, segmentos,
     * bairros, estabelecimentos, segment links and contatos. The contatos step relies on
     * establishments already being stored.
     */
    public void atualizarBD() {
        initDaos();
        for (Runnable atualizar : new Runnable[]{this::atualizarEstado, this::atualizarCidades, this::atualizarSegmentos,
                this::atualizarBairros, this::atualizarEstabelecimentos, this::atualizarEstabelecimentoSegmento, this::atualizarContatos}) {
            try {
                // Any other exception type is not caught here and leaves atualizarBD, so the
                // remaining steps do not run.
                atualizar.run();
            }catch (NullPointerException e){
                // Only NullPointerException is caught. A step that hits one stops only itself;
                // earlier and later tables keep the updates and audit codes they write.
                Log.e(App.getAppContext().getText(R.string.app_name).toString(), String.valueOf(e));
            }
        }
    }

    /**
     * The joins run from cidade to bairro, then to active estabelecimento, then to the segment
     * link. A city is therefore listed only when it has at least one active establishment with a
     * segment. distinct() removes the duplicates these joins produce, and the result is sorted by
     * name.
     */
    public List<Cidade> getCidades(@Nullable Estado estado) {
        List<Cidade> cidades = new ArrayList<>();
        if (estado != null) {
            QueryBuilder queryBuilder = cidadeDao.queryBuilder();
            queryBuilder.where(CidadeDao.Properties.IdEstado.eq(estado.getIdEstado()));
            Join joinBairro = queryBuilder.join(Bairro.class, BairroDao.Properties.IdCidade);
            Join joinEstabelecimento = queryBuilder.join(joinBairro, BairroDao.Properties.IdBairro,
                    Estabelecimento.class, EstabelecimentoDao.Properties.IdBairros).where
                    (EstabelecimentoDao.Properties.Status.eq(Status.ATIVO.ordinal()));
            queryBuilder.join(joinEstabelecimento, EstabelecimentoDao.Properties.IdEstabelecimento,
                    EstabelecimentoSegmento.class, EstabelecimentoSegmentoDao
                            .Properties.IdEstabelecimento);
            queryBuilder.distinct();
            queryBuilder.orderAsc(CidadeDao.Properties.Nome);
            cidades = queryBuilder.list();
        }
        // A null estado, or a state with no matching city, gives a list holding only the fixed
        // MANAUS city. Callers therefore never receive an empty list.
        if(estado == null || cidades.size() == 0) {
            Cidade cidade = new Cidade();
            cidade.setIdCidade(8l);
            cidade.setNome("MANAUS");
            cidade.setIdEstado(1l);
            cidades.add(cidade);
        }
        return cidades;
    }

    /**
     * Returns every local contact of one establishment. atualizarContatos uses it to find the rows
     * to delete before reinserting the server's list.
     */
    public List<Contato> getContato(Long idEstabelecimento) {
        QueryBuilder queryBuilder = contatoDao.queryBuilder();
        queryBuilder.where(ContatoDao.Properties.IdEstabelecimento.eq(idEstabelecimento));
        return queryBuilder.list();
    }

    /**
     * Returns whatever was last passed to setEstabelecimentoSelecionado, or null if nothing has
     * been set.
     */
    public Estabelecimento getDadosEstabelecimentoSelecionado() {
        return estabelecimento;
    }

    /**
     * Returns every local segment link of one establishment. atualizarEstabelecimentoSegmento uses
     * it to clear the old links.
     */
    public List<EstabelecimentoSegmento> getEstabelecimentoSegmento(Long idEstabelecimento) {
        QueryBuilder queryBuilder = estabelecimentoSegmentoDao.queryBuilder();
        queryBuilder.where(EstabelecimentoSegmentoDao.Properties.IdEstabelecimento.eq
                (idEstabelecimento));
        return queryBuilder.list();
    }

    /**
     * Both filters are required. A null cidade or segmento gives an empty list without querying
     * the database.
     */
    public List<Estabelecimento> getEstabelecimentos(Cidade cidade, Segmento segmento) {
        if ((cidade != null) && (segmento != null)) {
            QueryBuilder queryBuilder = estabelecimentoDao.queryBuilder();
            // Status is stored as the ordinal of the enum, so the comparison is against
            // Status.ATIVO.ordinal().
            queryBuilder.where(EstabelecimentoDao.Properties.Status.eq(Status.ATIVO.ordinal()));
            queryBuilder.join(EstabelecimentoSegmento.class,
                    EstabelecimentoSegmentoDao.Properties.IdEstabelecimento).where
                    (EstabelecimentoSegmentoDao.Properties.IdSegmento.eq(segmento.getIdSegmento
                            ()));
            // This overload joins IdBairros to the primary key of Bairro. The next join then
            // filters that bairro's city by id.
            Join joinBairro = queryBuilder.join(EstabelecimentoDao.Properties.IdBairros, Bairro.class);
            queryBuilder.join(joinBairro, BairroDao.Properties.IdCidade,
                    Cidade.class, CidadeDao.Properties.IdCidade).where(CidadeDao.Properties
                    .IdCidade.eq(cidade.getIdCidade()));
            // Unlike getCidades and getEstados, this query has no distinct(). An establishment
            // with several link rows for the same segment would appear once for each of them.
            queryBuilder.orderAsc(EstabelecimentoDao.Properties.NomeFantasia);
            return queryBuilder.list();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Lists favourites that are still active, ordered by nomeFantasia. A favourite whose status
     * changes stays flagged but is left out of this list.
     */
    public List<Estabelecimento> getEstabelecimentosFavoritos() {

        QueryBuilder queryBuilder = estabelecimentoDao.queryBuilder();
        queryBuilder.where(EstabelecimentoDao.Properties.Favorito.eq(Boolean.TRUE));
        // Successive where calls on a greenDAO QueryBuilder are combined with AND.
        queryBuilder.where(EstabelecimentoDao.Properties.Status.eq(Status.ATIVO.ordinal()));
        queryBuilder.orderAsc(EstabelecimentoDao.Properties.NomeFantasia);
        return queryBuilder.list();
    }

    /**
     * Uses the same filters and joins as getEstabelecimentos. It also keeps only establishments
     * with a QuantidadeParcelamento of at least 2, and has no ordering, so rows come in database
     * order.
     */
    public List<Estabelecimento> getEstabelecimentosQueParcelam(@Nullable Cidade cidade,
                                                                @Nullable Segmento segmento) {
        if ((cidade != null) && (segmento != null)) {
            QueryBuilder queryBuilder = estabelecimentoDao.queryBuilder();
            queryBuilder.where(EstabelecimentoDao.Properties.QuantidadeParcelamento.ge
                    (2));
            queryBuilder.where(EstabelecimentoDao.Properties.Status.eq
                    (Status.ATIVO.ordinal()));
            queryBuilder.join(EstabelecimentoSegmento.class,
                    EstabelecimentoSegmentoDao.Properties.IdEstabelecimento).where
                    (EstabelecimentoSegmentoDao.Properties.IdSegmento.eq(
                            segmento.getIdSegmento()));
            Join joinBairro = queryBuilder.join(EstabelecimentoDao.Properties.IdBairros,
                    Bairro.class);
            queryBuilder.join(joinBairro, BairroDao.Properties.IdCidade,
                            Cidade.class, CidadeDao.Properties.IdCidade)
                    .where(CidadeDao.Properties.IdCidade.eq(cidade.getIdCidade()));
            return queryBuilder.list();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * The joins run from estado through cidade, bairro and active estabelecimento to the segment
     * link. A state is listed only when one of its cities has an active establishment with a
     * segment.
     */
    public List<Estado> getEstados() {
        List<Estado> estados = new ArrayList<>();
        try {
            QueryBuilder queryBuilder = estadoDao.queryBuilder();
            Join joinCidade = queryBuilder.join(Cidade.class, CidadeDao.Properties.IdEstado);
            Join joinBairro = queryBuilder.join(joinCidade, CidadeDao.Properties.IdCidade,
                    Bairro.class, BairroDao.Properties.IdCidade);
            Join joinEstabelecimento = queryBuilder.join(joinBairro, BairroDao.Properties.IdBairro,
                    Estabelecimento.class, EstabelecimentoDao.Properties.IdBairros)
                    .where(EstabelecimentoDao.Properties.Status.eq(Status.ATIVO.ordinal()));
            queryBuilder.join(joinEstabelecimento, EstabelecimentoDao.Properties.IdEstabelecimento,
                    EstabelecimentoSegmento.class, EstabelecimentoSegmentoDao.Properties.IdEstabelecimento);
            queryBuilder.distinct();
            // Ordered by id rather than by name, unlike the city and segment lists.
            queryBuilder.orderAsc(EstadoDao.Properties.IdEstado);
            estados = queryBuilder.list();
            if(estados.size() == 0 || estados == null) {
                Estado estado = new Estado();
                estado.setIdEstado(1l);
                estado.setNome("AMAZONAS");
                estado.setUf("AM");
                estados.add(estado);
            }
        } catch(Exception e) {
            Estado estado = new Estado();
            estado.setIdEstado(1l);
            estado.setNome("AMAZONAS");
            estado.setUf("AM");
            estados.add(estado);
        }
        return estados;
    }

    /**
     * The joins run from segmento through the link and active estabelecimento to bairro, then to
     * the chosen city. This lists only segments that have an active establishment in that city,
     * without duplicates, sorted by name.
     */
    public List<Segmento> getSegmentos(Cidade cidade) {
        List<Segmento> segmentos = new ArrayList<>();
        if (cidade != null) {
            QueryBuilder queryBuilder = segmentoDao.queryBuilder();

            Join joinEstabelecimentoSegmento = queryBuilder.join(EstabelecimentoSegmento.class,
                    EstabelecimentoSegmentoDao.Properties.IdSegmento);
            Join joinEstabelecimento = queryBuilder.join(joinEstabelecimentoSegmento,
                    EstabelecimentoSegmentoDao.Properties.IdEstabelecimento,
                    Estabelecimento.class,
                    EstabelecimentoDao.Properties.IdEstabelecimento).where(EstabelecimentoDao.Properties.Status.eq(
                    Status.ATIVO.ordinal()));
            Join joinBairro = queryBuilder.join(joinEstabelecimento, EstabelecimentoDao.Properties.IdBairros,
                    Bairro.class,
                    BairroDao.Properties.IdBairro);
            queryBuilder.join(joinBairro, BairroDao.Properties.IdCidade,
                    Cidade.class,
                    CidadeDao.Properties.IdCidade).where(CidadeDao.Properties.IdCidade.eq(
                    cidade.getIdCidade()));
            queryBuilder.distinct();
            queryBuilder.orderAsc(SegmentoDao.Properties.Nome);

            segmentos = queryBuilder.list();
        }
        // A null cidade or no match gives a list holding only the fixed Supermercado segment, so
        // callers never get an empty list.
        if(segmentos == null || segmentos.size() == 0) {
            Segmento segmento = new Segmento();
            segmento.setIdSegmento(1l);
            segmento.setNome("Supermercado");
            segmentos.add(segmento);
        }
        return segmentos;
    }

    /**
     * Stores the reference without copying it, so later changes to the object are visible through
     * getDadosEstabelecimentoSelecionado.
     */
    public void setEstabelecimentoSelecionado(Estabelecimento estabelecimento) {
        this.estabelecimento = estabelecimento;
    }
}
