package br.com.quarerel.app.model;

import br.com.quarerel.app.dao.BairroDao;
import br.com.quarerel.app.dao.CidadeDao;
import br.com.quarerel.app.dao.DaoSession;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.ToOne;

@Entity
@Data
public class Bairro extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @JsonProperty("id")
    private Long idBairro;

    @JsonProperty("nome")
    private String nome;

    private long idCidade;

    @ToOne(joinProperty = "idCidade")
    @EqualsAndHashCode.Exclude
    private Cidade cidade;

    /** Used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated(hash = 633227347)
    private transient BairroDao myDao;

    /** Key of the currently loaded cidade, used to detect a changed idCidade. */
    private transient Long cidade__resolvedKey;

    @Override
    public String toString() {
        return "Bairro{" +
                "idBairro=" + idBairro +
                '}';
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 1811321487)
    public Cidade getCidade() {
        long __key = this.idCidade;
        if (cidade__resolvedKey == null || !cidade__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CidadeDao targetDao = daoSession.getCidadeDao();
            Cidade cidadeNew = targetDao.load(__key);
            synchronized (this) {
                cidade = cidadeNew;
            	cidade__resolvedKey = __key;
            }
        }
        return cidade;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 356287770)
    public void setCidade(@NotNull Cidade cidade) {
        if (cidade == null) {
            throw new DaoException(
                    "To-one property 'idCidade' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.cidade = cidade;
            idCidade = cidade.getIdCidade();
            cidade__resolvedKey = idCidade;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity
     * context. Consider to use {@link DaoSession#delete(Object)} if you can (i.e. if it is a
     * "real" entity and not a different kind of value object).
     */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity
     * context. Consider to use {@link DaoSession#refresh(Object)} if you can (i.e. if it is a
     * "real" entity and not a different kind of value object).
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity
     * context. Consider to use {@link DaoSession#update(Object)} if you can (i.e. if it is a
     * "real" entity and not a different kind of value object).
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1198681025)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBairroDao() : null;
    }

}
