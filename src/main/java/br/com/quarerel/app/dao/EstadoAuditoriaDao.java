/*
 * Maps EstadoAuditoria entities to the ESTADO_AUDITORIA table, which holds an id and a nullable
 * integer CODIGO, through greenDAO's AbstractDao. The base class calls bindValues when writing,
 * and readEntity or readKey when loading; all of them share the column order _id, CODIGO. An
 * entity inserted with a null id gets its key from SQLite, and updateKeyAfterInsert copies that
 * key back into the entity.
 */
package br.com.quarerel.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import br.com.quarerel.app.model.EstadoAuditoria;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ESTADO_AUDITORIA".
 */
public class EstadoAuditoriaDao extends AbstractDao<EstadoAuditoria, Long> {

    public static final String TABLENAME = "ESTADO_AUDITORIA";

    /**
     * Properties of entity EstadoAuditoria.<br/>
     * Used for referencing column names.
     */
    public static class Properties {
        /**
         * The index argument is the column position used by both bind (index + 1) and read (offset
         * + index).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Codigo = new Property(1, Long.class, "codigo", false, "CODIGO");
    }


    public EstadoAuditoriaDao(DaoConfig config) {
        super(config);
    }
    
    public EstadoAuditoriaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row, even the highest one.
        db.execSQL("CREATE TABLE " + constraint + "\"ESTADO_AUDITORIA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODIGO\" INTEGER);"); // 1: codigo
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ESTADO_AUDITORIA\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EstadoAuditoria entity) {
        // Clearing first keeps a null codigo from inheriting the value bound for a previously
        // written entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving a null id unbound lets the AUTOINCREMENT column pick the next id.
            stmt.bindLong(1, id);
        }
 
        Long codigo = entity.getCodigo();
        if (codigo != null) {
            stmt.bindLong(2, codigo);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EstadoAuditoria entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement; both overloads
        // must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long codigo = entity.getCodigo();
        if (codigo != null) {
            stmt.bindLong(2, codigo);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(EstadoAuditoria entity) {
        // getKey returns null for a null entity, while hasKey below throws NullPointerException on
        // one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EstadoAuditoria entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public EstadoAuditoria readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the setter overload, so the column reading
        // lives in one place.
        EstadoAuditoria entity = new EstadoAuditoria();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EstadoAuditoria entity, int offset) {
        // isNull checks keep SQL NULL as Java null; getLong alone would turn it into 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCodigo(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EstadoAuditoria entity, long rowId) {
        // Stores the generated rowid so the entity now reports hasKey true and later updates hit
        // the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only column offset + 0 is read, which is the _id column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
