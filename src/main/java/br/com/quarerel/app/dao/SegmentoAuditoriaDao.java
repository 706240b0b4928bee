/*
 * Maps SegmentoAuditoria entities to the SEGMENTO_AUDITORIA table, which holds an AUTOINCREMENT id
 * and a nullable integer CODIGO, through greenDAO's AbstractDao. The base class writes rows
 * through bindValues and loads them through readEntity and readKey, all in the column order _id,
 * CODIGO. After an insert with a null id, updateKeyAfterInsert copies the generated id into the
 * entity.
 */
package br.com.quarerel.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import br.com.quarerel.app.model.SegmentoAuditoria;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEGMENTO_AUDITORIA".
 */
public class SegmentoAuditoriaDao extends AbstractDao<SegmentoAuditoria, Long> {

    public static final String TABLENAME = "SEGMENTO_AUDITORIA";

    /**
     * Properties of entity SegmentoAuditoria.<br/>
     * Used for referencing column names.
     */
    public static class Properties {
        /**
         * The index argument must match the column position in createTable and the offsets used
         * when binding and reading.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Codigo = new Property(1, Long.class, "codigo", false, "CODIGO");
    }


    public SegmentoAuditoriaDao(DaoConfig config) {
        super(config);
    }
    
    public SegmentoAuditoriaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing ids of deleted rows, including the highest one.
        db.execSQL("CREATE TABLE " + constraint + "\"SEGMENTO_AUDITORIA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODIGO\" INTEGER);"); // 1: codigo
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEGMENTO_AUDITORIA\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SegmentoAuditoria entity) {
        // Without clearBindings, a reused statement would keep the last codigo bound when this
        // entity's codigo is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound id lets SQLite generate the next AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }
 
        Long codigo = entity.getCodigo();
        if (codigo != null) {
            stmt.bindLong(2, codigo);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SegmentoAuditoria entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement; keep the two
        // identical.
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
    public Long getKey(SegmentoAuditoria entity) {
        // Accepts null and returns null; hasKey below does not accept null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SegmentoAuditoria entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public SegmentoAuditoria readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and delegates the column reading to the setter overload.
        SegmentoAuditoria entity = new SegmentoAuditoria();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SegmentoAuditoria entity, int offset) {
        // The null checks keep a NULL codigo from reading as 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCodigo(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SegmentoAuditoria entity, long rowId) {
        // Records the inserted rowid so later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads column offset + 0, the _id column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
