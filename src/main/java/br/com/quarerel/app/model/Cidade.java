package br.com.quarerel.app.model;

import br.com.quarerel.app.dao.CidadeDao;
import br.com.quarerel.app.dao.DaoSession;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.greenrobot.greendao.DaoException;

/**
 * The estado relation is loaded lazily through daoSession and cached against the idEstado it was
 * loaded for.
 */
public class Cidade extends BaseModel {

    @JsonProperty("id")
    private Long idCidade;

    @JsonProperty("nome")
    private String nome;
    private long idEstado;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CidadeDao myDao;

    private Estado estado;
    private transient Long estado__resolvedKey;

    public Cidade () {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so delete, refresh and update then throw.
        myDao = daoSession != null ? daoSession.getCidadeDao() : null;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof Cidade;
    }


    /**
     * Deletes the entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof Cidade))
            return false;
        final Cidade other = (Cidade) o;
        // Checks the reverse direction so a subclass that narrows canEqual never equals a plain
        // Cidade.
        if (!other.canEqual(this))
            return false;
        final Object this$nome = this.getNome();
        final Object other$nome = other.getNome();
        if (this$nome == null ? other$nome != null : !this$nome.equals(other$nome))
            return false;
        // The estado relation is left out, as idEstado stands for it: getEstado may query the DAO
        // and throws when detached and unresolved. hashCode leaves it out too.
        if (this.getIdEstado() != other.getIdEstado())
            return false;
        return true;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /** To-one relationship, resolved on first access. */
    public Estado getEstado() {
        long __key = this.idEstado;
        // Reloads when nothing is cached or when idEstado has changed since the last load, for
        // example after setIdEstado.
        if (estado__resolvedKey == null || !estado__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Estado estadoNew = daoSession.getEstadoDao().load(__key);
            // The load runs outside the lock. The cached entity and its key are then assigned
            // together under it.
            synchronized (this) {
                estado = estadoNew;
                estado__resolvedKey = __key;
            }
        }
        return estado;
    }

    public Long getEstado__resolvedKey() {
        return estado__resolvedKey;
    }

    public Long getIdCidade() {
        return idCidade;
    }

    public long getIdEstado() {
        return idEstado;
    }

    public CidadeDao getMyDao() {
        return myDao;
    }

    public String getNome() {
        return nome;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $nome = this.getNome();
        result = result * PRIME + ($nome == null ? 43 : $nome.hashCode());
        final long $idEstado = this.getIdEstado();
        // Folds the 64-bit id into an int by XORing its high and low halves.
        result = result * PRIME + (int) ($idEstado >>> 32 ^ $idEstado);
        return result;
    }

    /**
     * Reloads the entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDaoSession(DaoSession daoSession) {
        // Assigns only the session and leaves myDao as it is.
        this.daoSession = daoSession;
    }

    /** To-one relationship, set with a guarantee of non-null. */
    public void setEstado(Estado estado) {
        // Rejects null, then keeps estado, idEstado and the resolved key consistent, so the next
        // getEstado skips the load.
        if (estado == null) {
            throw new DaoException(
                    "To-one property 'idEstado' has not-null constraint; cannot set to-one to null");
        }

        synchronized (this) {
            this.estado = estado;
            idEstado = estado.getIdEstado();
            estado__resolvedKey = idEstado;
        }
    }

    public void setEstado__resolvedKey(Long estado__resolvedKey) {
        this.estado__resolvedKey = estado__resolvedKey;
    }

    public void setIdCidade(Long idCidade) {
        this.idCidade = idCidade;
    }

    public void setIdEstado(long idEstado) {
        this.idEstado = idEstado;
    }

    public void setMyDao(CidadeDao myDao) {
        this.myDao = myDao;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    @Override
    public String toString() {
        // Prints only nome, so estado is never loaded here.
        return "Cidade{" +
                "nome='" + nome + '\'' +
                '}';
    }

    /**
     * Updates the entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
