/*
 * Links one Estabelecimento to one Segmento, read from JSON with unknown properties skipped and
 * stored through greenDAO. Each relation is held twice: as a foreign-key id, and as an object that
 * its getter loads from the DaoSession on demand and caches with the key it was loaded for.
 * __setDaoSession must run before delete, refresh, update or a relation getter, since each throws
 * DaoException while its session or DAO is null. The relation setters keep id, object and cached
 * key in step, while the plain id setters leave the stale cache for the key check to catch.
 */
package br.com.quarerel.app.model;

import br.com.quarerel.app.dao.DaoSession;
import br.com.quarerel.app.dao.EstabelecimentoDao;
import br.com.quarerel.app.dao.EstabelecimentoSegmentoDao;
import br.com.quarerel.app.dao.SegmentoDao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import org.greenrobot.greendao.DaoException;

/**
 * Define a entidade EstabelecimentoSegmento.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class EstabelecimentoSegmento {

    /**
     * The JSON field "id" maps here; the other fields keep their own names.
     */
    @JsonProperty(value = "id")
    private Long idEstabelecimentoSegmento;

    /**
     * Foreign key read by getEstabelecimento; changing it leaves the cached object in place until
     * the next getter call sees a different key and reloads.
     */
    private Long idEstabelecimento;

    private Estabelecimento estabelecimento;
    private Long idSegmento;

    private Segmento segmento;
    /**
     * Usado para resolver relacionamentos
     */
    private transient DaoSession daoSession;

    /**
     * Usada para acessar as operações do DAO para esta Entidade
     */
    private transient EstabelecimentoSegmentoDao myDao;

    /**
     * Key the cached estabelecimento belongs to; null means nothing is cached. While
     * idEstabelecimento is also null, the getter's check stays true and every call goes back to
     * the DAO.
     */
    private transient Long estabelecimento__resolvedKey;

    private transient Long segmento__resolvedKey;

    public EstabelecimentoSegmento() {
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession or setMyDao, so an instance built by Jackson or by
        // the constructor fails here until it is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null too, so delete, refresh and
        // update then throw.
        myDao = daoSession != null ? daoSession.getEstabelecimentoSegmentoDao() : null;
    }

    /**
     * equals asks the other object's canEqual, so a subclass that overrides it to reject this
     * class is never reported equal by this equals.
     */
    protected boolean canEqual(Object other) {
        return other instanceof EstabelecimentoSegmento;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof EstabelecimentoSegmento)) return false;
        final EstabelecimentoSegmento other = (EstabelecimentoSegmento) o;
        if (!other.canEqual(this)) return false;
        // Only the three ids count; daoSession, myDao and the resolved keys take no part, so an
        // attached row equals a detached JSON copy with the same ids.
        final Object this$idEstabelecimentoSegmento = this.getIdEstabelecimentoSegmento();
        final Object other$idEstabelecimentoSegmento = other.getIdEstabelecimentoSegmento();
        // Null matches only null: two new rows with all ids null compare equal.
        if (this$idEstabelecimentoSegmento == null ? other$idEstabelecimentoSegmento != null : !this$idEstabelecimentoSegmento.equals(other$idEstabelecimentoSegmento))
            return false;
        final Object this$idEstabelecimento = this.getIdEstabelecimento();
        final Object other$idEstabelecimento = other.getIdEstabelecimento();
        if (this$idEstabelecimento == null ? other$idEstabelecimento != null : !this$idEstabelecimento.equals(other$idEstabelecimento))
            return false;
        // The estabelecimento and segmento relations are left out, as their ids stand for them:
        // their getters may query the DAO and throw DaoException on a detached entity.
        final Object this$idSegmento = this.getIdSegmento();
        final Object other$idSegmento = other.getIdSegmento();
        if (this$idSegmento == null ? other$idSegmento != null : !this$idSegmento.equals(other$idSegmento))
            return false;
        return true;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Estabelecimento getEstabelecimento() {
        Long __key = this.idEstabelecimento;
        // Reloads when nothing is cached or the id has changed: cached key 5 with
        // idEstabelecimento now 7 loads row 7, while a matching key returns the cached object
        // without needing the session.
        if (estabelecimento__resolvedKey == null || !estabelecimento__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EstabelecimentoDao targetDao = daoSession.getEstabelecimentoDao();
            // The load runs outside the lock, so two threads may both query; the lock only keeps
            // object and key assigned as a pair.
            Estabelecimento estabelecimentoNew = targetDao.load(__key);
            synchronized (this) {
                estabelecimento = estabelecimentoNew;
                estabelecimento__resolvedKey = __key;
            }
        }
        return estabelecimento;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public Long getEstabelecimento__resolvedKey() {
        return estabelecimento__resolvedKey;
    }

    public Long getIdEstabelecimento() {
        return idEstabelecimento;
    }

    public Long getIdEstabelecimentoSegmento() {
        return idEstabelecimentoSegmento;
    }

    public Long getIdSegmento() {
        return idSegmento;
    }

    public EstabelecimentoSegmentoDao getMyDao() {
        return myDao;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Segmento getSegmento() {
        Long __key = this.idSegmento;
        // Same reload rule as getEstabelecimento, keyed on idSegmento and loaded through
        // SegmentoDao.
        if (segmento__resolvedKey == null || !segmento__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SegmentoDao targetDao = daoSession.getSegmentoDao();
            Segmento segmentoNew = targetDao.load(__key);
            synchronized (this) {
                segmento = segmentoNew;
                segmento__resolvedKey = __key;
            }
        }
        return segmento;
    }

    public Long getSegmento__resolvedKey() {
        return segmento__resolvedKey;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Each null value counts as 43. With all three null:
        // ((1*59+43)*59+43)*59+43 = 357642.
        int result = 1;
        // Worked example: ids 1, 2 and 3 give ((1*59+1)*59+2)*59+3 = 208981, since a small
        // non-negative Long hashes to its own value.
        final Object $idEstabelecimentoSegmento = this.getIdEstabelecimentoSegmento();
        result = result * PRIME + ($idEstabelecimentoSegmento == null ? 43 : $idEstabelecimentoSegmento.hashCode());
        final Object $idEstabelecimento = this.getIdEstabelecimento();
        result = result * PRIME + ($idEstabelecimento == null ? 43 : $idEstabelecimento.hashCode());
        // Like equals, hashing leaves the relations out.
        final Object $idSegmento = this.getIdSegmento();
        result = result * PRIME + ($idSegmento == null ? 43 : $idSegmento.hashCode());
        return result;
    }

    /**
     * Unlike __setDaoSession, this leaves myDao as it was, so the relation getters use the new
     * session while delete, refresh and update keep the old DAO or stay detached.
     */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public void setEstabelecimento(Estabelecimento estabelecimento) {
        synchronized (this) {
            this.estabelecimento = estabelecimento;
            // Takes the id from the given object and marks it resolved, so getEstabelecimento
            // returns it with no query; null clears object, id and key, and the next get then
            // queries the DAO.
            idEstabelecimento = estabelecimento == null ? null : estabelecimento.getIdEstabelecimento();
            estabelecimento__resolvedKey = idEstabelecimento;
        }
    }

    /**
     * Setting the current idEstabelecimento makes the getter trust the cached object as is; null
     * forces a reload on the next call.
     */
    public void setEstabelecimento__resolvedKey(Long estabelecimento__resolvedKey) {
        this.estabelecimento__resolvedKey = estabelecimento__resolvedKey;
    }

    /**
     * Leaves the cached object and key alone; getEstabelecimento detects the change by comparing
     * keys.
     */
    public void setIdEstabelecimento(Long idEstabelecimento) {
        this.idEstabelecimento = idEstabelecimento;
    }

    public void setIdEstabelecimentoSegmento(Long idEstabelecimentoSegmento) {
        this.idEstabelecimentoSegmento = idEstabelecimentoSegmento;
    }

    /**
     * As with setIdEstabelecimento, getSegmento reloads on its next call once this differs from
     * segmento__resolvedKey.
     */
    public void setIdSegmento(Long idSegmento) {
        this.idSegmento = idSegmento;
    }

    public void setMyDao(EstabelecimentoSegmentoDao myDao) {
        this.myDao = myDao;
    }

    public void setSegmento(Segmento segmento) {
        synchronized (this) {
            this.segmento = segmento;
            idSegmento = segmento == null ? null : segmento.getIdSegmento();
            segmento__resolvedKey = idSegmento;
        }
    }

    public void setSegmento__resolvedKey(Long segmento__resolvedKey) {
        this.segmento__resolvedKey = segmento__resolvedKey;
    }

    @Override
    public String toString() {
        // Prints the relations as loaded so far, without resolving them.
        return "EstabelecimentoSegmento(idEstabelecimentoSegmento=" + this.getIdEstabelecimentoSegmento() + ", idEstabelecimento=" + this.getIdEstabelecimento() + ", estabelecimento=" + this.estabelecimento + ", idSegmento=" + this.getIdSegmento() + ", segmento=" + this.segmento + ", daoSession=" + this.getDaoSession() + ", myDao=" + this.getMyDao() + ", estabelecimento__resolvedKey=" + this.getEstabelecimento__resolvedKey() + ", segmento__resolvedKey=" + this.getSegmento__resolvedKey() + ")";
    }
}
