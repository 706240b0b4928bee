/*
 * Persistence entity for a contact phone number tied to an establishment, filled from JSON where
 * the keys id, tipoContato and numeroTelefone map to renamed fields. __setDaoSession attaches the
 * entity to a greenDAO session and derives myDao from it. delete, refresh and update need that
 * attachment and throw DaoException without it. getEstabelecimento loads the related establishment
 * lazily by idEstabelecimento and caches it, while setEstabelecimento keeps the object and the key
 * in step. Equality and hashing use only tipoContato, telefone and idEstabelecimento.
 */
package br.com.quarerel.app.model;

import br.com.quarerel.app.dao.ContatoDao;
import br.com.quarerel.app.dao.DaoSession;
import br.com.quarerel.app.dao.EstabelecimentoDao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.greenrobot.greendao.DaoException;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = false)
public class Contato extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;
    @JsonProperty(value = "id")
    private Long idContato;
    
    @JsonProperty(value = "tipoContato")
    private TipoContato tipoContato;
    
    @JsonProperty(value = "numeroTelefone")
    private String telefone;
    
    /**
     * Foreign key to the establishment; as a primitive it is 0 until set, and it is what
     * getEstabelecimento loads by.
     */
    private long idEstabelecimento;
    
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ContatoDao myDao;
    
    /**
     * Key the cached estabelecimento was loaded for; null means it was never resolved, and any
     * difference from idEstabelecimento forces a reload.
     */
    private transient Long estabelecimento__resolvedKey;
    
    public Contato() {
    	
    }

    /** To-one relationship, resolved on first access. */
    private Estabelecimento estabelecimento;

    public Long getIdContato() {
        return this.idContato;
    }

    public void setIdContato(Long idContato) {
        this.idContato = idContato;
    }

    public TipoContato getTipoContato() {
        return this.tipoContato;
    }

    public void setTipoContato(TipoContato tipoContato) {
        this.tipoContato = tipoContato;
    }

    public String getTelefone() {
        return this.telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public long getIdEstabelecimento() {
        return this.idEstabelecimento;
    }

    public void setIdEstabelecimento(long idEstabelecimento) {
        this.idEstabelecimento = idEstabelecimento;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Estabelecimento getEstabelecimento() {
        long __key = this.idEstabelecimento;
        // Example: after a load with key 5, setIdEstabelecimento(7) makes the next call reload
        // with key 7, while a second call with key 5 returns the cached object without touching
        // the DAO.
        if (estabelecimento__resolvedKey == null || !estabelecimento__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // The session is only needed when a load happens, so an already resolved relation is
            // still returned after detaching.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EstabelecimentoDao targetDao = daoSession.getEstabelecimentoDao();
            // Whatever load returns, null included, is cached against this key, so a missing row
            // is not looked up again until the key changes.
            Estabelecimento estabelecimentoNew = targetDao.load(__key);
            // The load runs outside the lock; only the paired write of object and key is guarded,
            // so readers never see one without the other.
            synchronized (this) {
                estabelecimento = estabelecimentoNew;
                estabelecimento__resolvedKey = __key;
            }
        }
        return estabelecimento;
    }

    /** Sets the to-one relation together with its foreign key. */
    public void setEstabelecimento(Estabelecimento estabelecimento) {
        // The key is a primitive that cannot hold null, so a null relation is refused rather than
        // leaving the key stale.
        if (estabelecimento == null) {
            throw new DaoException(
                    "To-one property 'idEstabelecimento' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.estabelecimento = estabelecimento;
            // Taking the key from the given object and marking it resolved means the next
            // getEstabelecimento returns this object without loading.
            idEstabelecimento = estabelecimento.getIdEstabelecimento();
            estabelecimento__resolvedKey = idEstabelecimento;
        }
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    protected boolean canEqual(final Object other) {
        // Lets a subclass that overrides canEqual refuse equality, which keeps equals symmetric
        // across the hierarchy.
        return other instanceof Contato;
    }

    /**
     * Compares tipoContato, telefone and idEstabelecimento; idContato, base class fields and the
     * estabelecimento relation are ignored (getEstabelecimento may load through the DAO, and throws
     * when detached and unresolved).
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Contato)) return false;
        final Contato other = (Contato) o;
        if (!other.canEqual(this)) return false;
        final Object this$tipoContato = this.getTipoContato();
        final Object other$tipoContato = other.getTipoContato();
        if (this$tipoContato == null ? other$tipoContato != null : !this$tipoContato.equals(other$tipoContato))
            return false;
        final Object this$telefone = this.getTelefone();
        final Object other$telefone = other.getTelefone();
        if (this$telefone == null ? other$telefone != null : !this$telefone.equals(other$telefone)) return false;
        // The relation object itself is not compared, so two contacts pointing at the same key are
        // equal even if only one has it loaded.
        if (this.getIdEstabelecimento() != other.getIdEstabelecimento()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Same fields as equals: start at 1, multiply by 59 per field, use 43 for a null field,
        // and fold the long key by XORing its high and low 32 bits (for example, key 5 contributes
        // 5).
        final int PRIME = 59;
        int result = 1;
        final Object $tipoContato = this.getTipoContato();
        result = result * PRIME + ($tipoContato == null ? 43 : $tipoContato.hashCode());
        final Object $telefone = this.getTelefone();
        result = result * PRIME + ($telefone == null ? 43 : $telefone.hashCode());
        final long $idEstabelecimento = this.getIdEstabelecimento();
        result = result * PRIME + (int) ($idEstabelecimento >>> 32 ^ $idEstabelecimento);
        return result;
    }

    @Override
    public String toString() {
        // Prints estabelecimento as loaded so far, without resolving it.
        return "Contato(idContato=" + this.getIdContato() + ", tipoContato=" + this.getTipoContato() + ", telefone=" + this.getTelefone() + ", idEstabelecimento=" + this.getIdEstabelecimento() + ", estabelecimento=" + this.estabelecimento + ", daoSession=" + this.getDaoSession() + ", myDao=" + this.getMyDao() + ", estabelecimento__resolvedKey=" + this.getEstabelecimento__resolvedKey() + ")";
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears both references, so later delete, refresh, update and unresolved
        // relation loads throw.
        myDao = daoSession != null ? daoSession.getContatoDao() : null;
    }

    /**
     * Updates this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
