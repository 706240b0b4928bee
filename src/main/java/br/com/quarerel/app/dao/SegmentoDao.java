/*
 * Maps Segmento entities to rows of the SEGMENTO table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, the two bindValues overloads write an entity's id and name into
 * statement slots 1 and 2, and readKey and readEntity read them back from a cursor starting at a
 * column offset. The id is the row key, so an entity saved without one takes the SQLite row id
 * after insert. _queryEstabelecimento_Segmentos builds one shared join query on its first call and
 * reuses it on every later call and thread.
 */
package br.com.quarerel.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import br.com.quarerel.app.model.EstabelecimentoSegmento;
import br.com.quarerel.app.model.Segmento;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "SEGMENTO".
*/
public class SegmentoDao extends AbstractDao<Segmento, Long> {

    public static final String TABLENAME = "SEGMENTO";

    /**
     * Properties of entity Segmento.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Column index 0 is the primary key stored in "_id"; the index matches the cursor offsets
         * used in readKey and readEntity.
         */
        public final static Property IdSegmento = new Property(0, Long.class, "idSegmento", true, "_id");
        public final static Property Nome = new Property(1, String.class, "nome", false, "NOME");
    }

    /**
     * Built on the first call of _queryEstabelecimento_Segmentos and reused after that; the build
     * is guarded by synchronizing on this DAO.
     */
    private Query<Segmento> estabelecimento_SegmentosQuery;

    public SegmentoDao(DaoConfig config) {
        super(config);
    }

    public SegmentoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "SEGMENTO" (...),
        // so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEGMENTO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: idSegmento
                "\"NOME\" TEXT);"); // 1: nome
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEGMENTO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Segmento entity) {
        // A reused statement keeps earlier bindings, and null fields are skipped below, so without
        // clearing a null name would carry the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long idSegmento = entity.getIdSegmento();
        // A null id leaves slot 1 as NULL, which lets SQLite assign a new key to the INTEGER
        // PRIMARY KEY column on insert.
        if (idSegmento != null) {
            stmt.bindLong(1, idSegmento);
        }
 
        String nome = entity.getNome();
        if (nome != null) {
            stmt.bindString(2, nome);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Segmento entity) {
        // Same binding as the SQLiteStatement overload, for greenDAO's Database wrapper; both must
        // stay in step with the column order in createTable.
        stmt.clearBindings();
 
        Long idSegmento = entity.getIdSegmento();
        if (idSegmento != null) {
            stmt.bindLong(1, idSegmento);
        }
 
        String nome = entity.getNome();
        if (nome != null) {
            stmt.bindString(2, nome);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this DAO read its columns out of a wider joined row; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Segmento readEntity(Cursor cursor, int offset) {
        Segmento entity = new Segmento();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Segmento entity, int offset) {
        // Each column is checked for NULL first because Cursor.getLong returns 0 for NULL, which
        // would turn a missing id into key 0.
        entity.setIdSegmento(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNome(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Segmento entity, long rowId) {
        // Writes the SQLite row id back into the entity, so an entity inserted with a null id
        // whose insert returns row 5 then holds id 5.
        entity.setIdSegmento(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Segmento entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getIdSegmento();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(Segmento entity) {
        // Unlike getKey, this requires a non-null entity.
        return entity.getIdSegmento() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "segmentos" to-many relationship of Estabelecimento. */
    public List<Segmento> _queryEstabelecimento_Segmentos(Long idEstabelecimento) {
        // Only the one-time build is synchronized; each caller then works on its own thread-bound
        // copy.
        synchronized (this) {
            if (estabelecimento_SegmentosQuery == null) {
                QueryBuilder<Segmento> queryBuilder = queryBuilder();
                // Joins the EstabelecimentoSegmento link table on its IdSegmento column and limits
                // the joined link rows to one Estabelecimento. The value given here is only the one
                // passed on the call that builds the query.
                queryBuilder.join(EstabelecimentoSegmento.class, EstabelecimentoSegmentoDao.Properties.IdSegmento)
                        .where(EstabelecimentoSegmentoDao.Properties.IdEstabelecimento.eq(idEstabelecimento));
                estabelecimento_SegmentosQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own copy, so setting the parameter does
        // not disturb other threads using the shared query.
        Query<Segmento> query = estabelecimento_SegmentosQuery.forCurrentThread();
        // Parameter 0 is the IdEstabelecimento condition from the join; rebinding it on every call
        // lets the cached query serve any id.
        query.setParameter(0, idEstabelecimento);
        return query.list();
    }

}
