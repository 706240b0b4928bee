/*
 * Gives one unit of work its own set of fifteen DAOs over a single database. The constructor
 * copies each DAO's configuration from the map DaoMaster built, so each session keeps its own
 * identity scope of the requested type. It then creates DAOs bound to this session and registers
 * each one under its entity class for the base class's class-keyed operations. clear empties all
 * of these scopes. The getters hand out the DAOs, which entities also reach through their session
 * to resolve lazy relations, as Estabelecimento does.
 */
package br.com.quarerel.app.dao;

import java.util.Map;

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
import br.com.quarerel.app.model.Notificacao;
import br.com.quarerel.app.model.Segmento;
import br.com.quarerel.app.model.SegmentoAuditoria;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, each registered for its entity class so that QueryBuilder joins can
 * find it.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configurations. Each carries this session's identity
     * scope, which clear resets.
     */
    private final DaoConfig estadoDaoConfig;
    private final DaoConfig estadoAuditoriaDaoConfig;
    private final DaoConfig cidadeDaoConfig;
    private final DaoConfig cidadeAuditoriaDaoConfig;
    private final DaoConfig bairroDaoConfig;
    private final DaoConfig bairroAuditoriaDaoConfig;
    private final DaoConfig estabelecimentoDaoConfig;
    private final DaoConfig estabelecimentoAuditoriaDaoConfig;
    private final DaoConfig contatoDaoConfig;
    private final DaoConfig contatoAuditoriaDaoConfig;
    private final DaoConfig segmentoDaoConfig;
    private final DaoConfig segmentoAuditoriaDaoConfig;
    private final DaoConfig estabelecimentoSegmentoDaoConfig;
    private final DaoConfig estabelecimentoSegmentoAuditoriaDaoConfig;
    private final DaoConfig notificacaoDaoConfig;

    /**
     * Created once in the constructor and shared by every caller of this session. Each is bound to
     * this session, which is what attachEntity passes on to entities.
     */
    private final EstadoDao estadoDao;
    private final EstadoAuditoriaDao estadoAuditoriaDao;
    private final CidadeDao cidadeDao;
    private final CidadeAuditoriaDao cidadeAuditoriaDao;
    private final BairroDao bairroDao;
    private final BairroAuditoriaDao bairroAuditoriaDao;
    private final EstabelecimentoDao estabelecimentoDao;
    private final EstabelecimentoAuditoriaDao estabelecimentoAuditoriaDao;
    private final ContatoDao contatoDao;
    private final ContatoAuditoriaDao contatoAuditoriaDao;
    private final SegmentoDao segmentoDao;
    private final SegmentoAuditoriaDao segmentoAuditoriaDao;
    private final EstabelecimentoSegmentoDao estabelecimentoSegmentoDao;
    private final EstabelecimentoSegmentoAuditoriaDao estabelecimentoSegmentoAuditoriaDao;
    private final NotificacaoDao notificacaoDao;

    /**
     * daoConfigMap must hold an entry for each of the fifteen DAO classes, as DaoMaster's
     * constructor registers them. A missing entry makes get return null, and the clone call then
     * throws.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's map untouched, so two sessions never share identity scopes.
        // Configuring the shared entry instead would let every session see the same cached
        // objects.
        estadoDaoConfig = daoConfigMap.get(EstadoDao.class).clone();
        // This runs for every config before any DAO is built from it below; with
        // IdentityScopeType.Session, loaded entities are cached by key.
        estadoDaoConfig.initIdentityScope(type);

        estadoAuditoriaDaoConfig = daoConfigMap.get(EstadoAuditoriaDao.class).clone();
        estadoAuditoriaDaoConfig.initIdentityScope(type);

        cidadeDaoConfig = daoConfigMap.get(CidadeDao.class).clone();
        cidadeDaoConfig.initIdentityScope(type);

        cidadeAuditoriaDaoConfig = daoConfigMap.get(CidadeAuditoriaDao.class).clone();
        cidadeAuditoriaDaoConfig.initIdentityScope(type);

        bairroDaoConfig = daoConfigMap.get(BairroDao.class).clone();
        bairroDaoConfig.initIdentityScope(type);

        bairroAuditoriaDaoConfig = daoConfigMap.get(BairroAuditoriaDao.class).clone();
        bairroAuditoriaDaoConfig.initIdentityScope(type);

        estabelecimentoDaoConfig = daoConfigMap.get(EstabelecimentoDao.class).clone();
        estabelecimentoDaoConfig.initIdentityScope(type);

        estabelecimentoAuditoriaDaoConfig = daoConfigMap.get(EstabelecimentoAuditoriaDao.class).clone();
        estabelecimentoAuditoriaDaoConfig.initIdentityScope(type);

        contatoDaoConfig = daoConfigMap.get(ContatoDao.class).clone();
        contatoDaoConfig.initIdentityScope(type);

        contatoAuditoriaDaoConfig = daoConfigMap.get(ContatoAuditoriaDao.class).clone();
        contatoAuditoriaDaoConfig.initIdentityScope(type);

        segmentoDaoConfig = daoConfigMap.get(SegmentoDao.class).clone();
        segmentoDaoConfig.initIdentityScope(type);

        segmentoAuditoriaDaoConfig = daoConfigMap.get(SegmentoAuditoriaDao.class).clone();
        segmentoAuditoriaDaoConfig.initIdentityScope(type);

        estabelecimentoSegmentoDaoConfig = daoConfigMap.get(EstabelecimentoSegmentoDao.class).clone();
        estabelecimentoSegmentoDaoConfig.initIdentityScope(type);

        estabelecimentoSegmentoAuditoriaDaoConfig = daoConfigMap.get(EstabelecimentoSegmentoAuditoriaDao.class).clone();
        estabelecimentoSegmentoAuditoriaDaoConfig.initIdentityScope(type);

        notificacaoDaoConfig = daoConfigMap.get(NotificacaoDao.class).clone();
        notificacaoDaoConfig.initIdentityScope(type);

        // DAO construction comes after all config setup. Passing this lets each DAO attach this
        // session to the entities it loads or inserts, as ContatoDao.attachEntity does.
        estadoDao = new EstadoDao(estadoDaoConfig, this);
        estadoAuditoriaDao = new EstadoAuditoriaDao(estadoAuditoriaDaoConfig, this);
        cidadeDao = new CidadeDao(cidadeDaoConfig, this);
        cidadeAuditoriaDao = new CidadeAuditoriaDao(cidadeAuditoriaDaoConfig, this);
        bairroDao = new BairroDao(bairroDaoConfig, this);
        bairroAuditoriaDao = new BairroAuditoriaDao(bairroAuditoriaDaoConfig, this);
        estabelecimentoDao = new EstabelecimentoDao(estabelecimentoDaoConfig, this);
        estabelecimentoAuditoriaDao = new EstabelecimentoAuditoriaDao(estabelecimentoAuditoriaDaoConfig, this);
        // Estabelecimento.getContatos reaches this instance through getContatoDao.
        contatoDao = new ContatoDao(contatoDaoConfig, this);
        contatoAuditoriaDao = new ContatoAuditoriaDao(contatoAuditoriaDaoConfig, this);
        segmentoDao = new SegmentoDao(segmentoDaoConfig, this);
        segmentoAuditoriaDao = new SegmentoAuditoriaDao(segmentoAuditoriaDaoConfig, this);
        estabelecimentoSegmentoDao = new EstabelecimentoSegmentoDao(estabelecimentoSegmentoDaoConfig, this);
        estabelecimentoSegmentoAuditoriaDao = new EstabelecimentoSegmentoAuditoriaDao(estabelecimentoSegmentoAuditoriaDaoConfig, this);
        notificacaoDao = new NotificacaoDao(notificacaoDaoConfig, this);

        // The keys are entity classes, so generic session calls such as insert with a Contato, or
        // load with Contato.class, reach contatoDao.
        registerDao(Estado.class, estadoDao);
        registerDao(EstadoAuditoria.class, estadoAuditoriaDao);
        registerDao(Cidade.class, cidadeDao);
        registerDao(CidadeAuditoria.class, cidadeAuditoriaDao);
        registerDao(Bairro.class, bairroDao);
        registerDao(BairroAuditoria.class, bairroAuditoriaDao);
        registerDao(Estabelecimento.class, estabelecimentoDao);
        registerDao(EstabelecimentoAuditoria.class, estabelecimentoAuditoriaDao);
        registerDao(Contato.class, contatoDao);
        registerDao(ContatoAuditoria.class, contatoAuditoriaDao);
        registerDao(Segmento.class, segmentoDao);
        registerDao(SegmentoAuditoria.class, segmentoAuditoriaDao);
        registerDao(EstabelecimentoSegmento.class, estabelecimentoSegmentoDao);
        registerDao(EstabelecimentoSegmentoAuditoria.class, estabelecimentoSegmentoAuditoriaDao);
        // A registration left out here makes that entity unreachable through the session's
        // class-keyed calls, even though its getter still works.
        registerDao(Notificacao.class, notificacaoDao);
    }

    /**
     * Empties every identity scope, so later loads read rows from the database again instead of
     * returning cached objects. Entities already handed out keep their current state.
     */
    public void clear() {
        estadoDaoConfig.clearIdentityScope();
        estadoAuditoriaDaoConfig.clearIdentityScope();
        cidadeDaoConfig.clearIdentityScope();
        cidadeAuditoriaDaoConfig.clearIdentityScope();
        bairroDaoConfig.clearIdentityScope();
        bairroAuditoriaDaoConfig.clearIdentityScope();
        estabelecimentoDaoConfig.clearIdentityScope();
        estabelecimentoAuditoriaDaoConfig.clearIdentityScope();
        contatoDaoConfig.clearIdentityScope();
        contatoAuditoriaDaoConfig.clearIdentityScope();
        segmentoDaoConfig.clearIdentityScope();
        segmentoAuditoriaDaoConfig.clearIdentityScope();
        estabelecimentoSegmentoDaoConfig.clearIdentityScope();
        estabelecimentoSegmentoAuditoriaDaoConfig.clearIdentityScope();
        notificacaoDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same instance for the whole life of the session.
     */
    public EstadoDao getEstadoDao() {
        return estadoDao;
    }

    public EstadoAuditoriaDao getEstadoAuditoriaDao() {
        return estadoAuditoriaDao;
    }

    public CidadeDao getCidadeDao() {
        return cidadeDao;
    }

    public CidadeAuditoriaDao getCidadeAuditoriaDao() {
        return cidadeAuditoriaDao;
    }

    public BairroDao getBairroDao() {
        return bairroDao;
    }

    public BairroAuditoriaDao getBairroAuditoriaDao() {
        return bairroAuditoriaDao;
    }

    public EstabelecimentoDao getEstabelecimentoDao() {
        return estabelecimentoDao;
    }

    public EstabelecimentoAuditoriaDao getEstabelecimentoAuditoriaDao() {
        return estabelecimentoAuditoriaDao;
    }

    public ContatoDao getContatoDao() {
        return contatoDao;
    }

    public ContatoAuditoriaDao getContatoAuditoriaDao() {
        return contatoAuditoriaDao;
    }

    public SegmentoDao getSegmentoDao() {
        return segmentoDao;
    }

    public SegmentoAuditoriaDao getSegmentoAuditoriaDao() {
        return segmentoAuditoriaDao;
    }

    public EstabelecimentoSegmentoDao getEstabelecimentoSegmentoDao() {
        return estabelecimentoSegmentoDao;
    }

    public EstabelecimentoSegmentoAuditoriaDao getEstabelecimentoSegmentoAuditoriaDao() {
        return estabelecimentoSegmentoAuditoriaDao;
    }

    public NotificacaoDao getNotificacaoDao() {
        return notificacaoDao;
    }

}
