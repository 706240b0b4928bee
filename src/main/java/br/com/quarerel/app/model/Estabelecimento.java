/*
 * Holds one merchant's data, filled from JSON by Jackson or from the database by greenDAO. Lombok
 * generates the accessors, equals, hashCode and toString over the plain fields. The bairro,
 * contatos and segmentos relations load on first access through the DaoSession that a DAO sets
 * with __setDaoSession, and are then cached on the object. Without a session, they throw
 * DaoException.
 */
package br.com.quarerel.app.model;

import br.com.quarerel.app.dao.BairroDao;
import br.com.quarerel.app.dao.ContatoDao;
import br.com.quarerel.app.dao.DaoSession;
import br.com.quarerel.app.dao.SegmentoDao;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.greenrobot.greendao.DaoException;

/**
 * Accredited merchant. Jackson fills it from the server's JSON (key "id" is idEstabelecimento);
 * favorito is a local flag the server never sends.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = false)
public class Estabelecimento extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty(value = "id")
    private Long idEstabelecimento;
    private Long codigoCredenciado;
    private String razaoSocial;
    private String nomeFantasia;
    private TipoDocumento tipoDocumento;
    private String numeroDocumento;
    private Status status;
    private String logotipo;
    private String logradouro;
    private String numero;
    private String cep;
    private String complemento;
    private String email;
    private Double latitude;
    private Double longitude;
    private Integer quantidadeParcelamento;
    private String referencia;
    private Long idBairros;
    private Boolean favorito;

    /** To-one relationship through idBairros, resolved on first access. */
    @ToString.Exclude @EqualsAndHashCode.Exclude @JsonIgnore
    private Bairro bairro;

    /** To-many relationships, resolved on first access and cached. */
    @ToString.Exclude @EqualsAndHashCode.Exclude @JsonIgnore
    private List<Contato> contatos;

    /**
     * These exclusions keep equals, hashCode, toString and JSON output from going through the lazy
     * relation getters.
     */
    @ToString.Exclude @EqualsAndHashCode.Exclude @JsonIgnore
    private List<Segmento> segmentos;

    /** Used to resolve relations */
    @JsonIgnore
    private transient DaoSession daoSession;

    /**
     * The key the cached bairro was loaded for. It is transient like daoSession, so a deserialized
     * copy has neither and must be attached again before a relation getter is used.
     */
    private transient Long bairro__resolvedKey;

    /**
     * Jackson builds instances through this no-argument constructor before it sets the fields.
     */
    public Estabelecimento() {
    }

    /** To-one relationship, resolved on first access. */
    public Bairro getBairro() {
        Long __key = this.idBairros;
        // Reloads on the first call and whenever idBairros differs from the key last resolved; for
        // example, with bairro loaded for 3, setting idBairros to 5 makes the next call load 5.
        if (bairro__resolvedKey == null || !bairro__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BairroDao targetDao = daoSession.getBairroDao();
            Bairro bairroNew = targetDao.load(__key);
            // The object and its key are written together under the lock, so synchronized code
            // never sees one updated without the other.
            synchronized (this) {
                bairro = bairroNew;
                bairro__resolvedKey = __key;
            }
        }
        return bairro;
    }

    /** Sets the to-one relation together with its foreign key; null clears both. */
    public void setBairro(Bairro bairro) {
        synchronized (this) {
            this.bairro = bairro;
            // Writing idBairros and the resolved key together means getBairro returns this object
            // without loading, until idBairros changes again.
            idBairros = bairro == null ? null : bairro.getIdBairro();
            bairro__resolvedKey = idBairros;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Contato> getContatos() {
        if (contatos == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContatoDao targetDao = daoSession.getContatoDao();
            // idEstabelecimento is unboxed for the query's long parameter, so it must be set
            // before this call.
            List<Contato> contatosNew = targetDao._queryEstabelecimento_Contatos(idEstabelecimento);
            // The query runs outside the lock. If another thread stored a list in the meantime,
            // that first list is kept and this one is discarded.
            synchronized (this) {
                if (contatos == null) {
                    contatos = contatosNew;
                }
            }
        }
        // The cached list does not reflect contacts saved after it was loaded.
        return contatos;
    }

    /** To-many relationship through EstabelecimentoSegmento, resolved on first access. */
    public List<Segmento> getSegmentos() {
        if (segmentos == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SegmentoDao targetDao = daoSession.getSegmentoDao();
            // Follows the same pattern as getContatos: the query runs outside the lock, and the
            // first list stored wins.
            List<Segmento> segmentosNew = targetDao._queryEstabelecimento_Segmentos(idEstabelecimento);
            synchronized (this) {
                if (segmentos == null) {
                    segmentos = segmentosNew;
                }
            }
        }
        return segmentos;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
