/*
 * Maps EstabelecimentoSegmentoAuditoria objects to a two-column greenDAO table with an
 * autoincrement _id and an integer CODIGO. bindValues writes the columns for inserts and updates,
 * readEntity reads them back, and updateKeyAfterInsert stores the new rowid in the entity. All of
 * these and Properties share the column order 0 = _id, 1 = CODIGO.
 */
package br.com.quarerel.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import br.com.quarerel.app.model.EstabelecimentoSegmentoAuditoria;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class EstabelecimentoSegmentoAuditoriaDao extends AbstractDao<EstabelecimentoSegmentoAuditoria, Long> {
    
    public static final String TABLENAME = "ESTABELECIMENTO_SEGMENTO_AUDITORIA";
    
    
    public EstabelecimentoSegmentoAuditoriaDao(DaoConfig config) {
        super(config);
    }
    
    public EstabelecimentoSegmentoAuditoriaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database database, boolean ifNotExists) {
        // AUTOINCREMENT makes SQLite issue ids that are never reused, even after the highest row
        // is deleted.
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"ESTABELECIMENTO_SEGMENTO_AUDITORIA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODIGO\" INTEGER);"); // 1: codigo
    }

    public static void dropTable(Database database, boolean ifExists) {
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ESTABELECIMENTO_SEGMENTO_AUDITORIA\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EstabelecimentoSegmentoAuditoria entity) {
        // Clearing leaves null fields unbound, so they are written as NULL rather than as the
        // previous entity's value. Statement indexes are the column index plus one.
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

    @Override
    protected final void bindValues(DatabaseStatement stmt, EstabelecimentoSegmentoAuditoria entity) {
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

    @Override
    public Long getKey(EstabelecimentoSegmentoAuditoria entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity, so the argument must not be null.
     */
    public boolean hasKey(EstabelecimentoSegmentoAuditoria entity) {
        return entity.getId() != null;
    }

    public final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public EstabelecimentoSegmentoAuditoria readEntity(Cursor cursor, int offset) {
        EstabelecimentoSegmentoAuditoria entity = new EstabelecimentoSegmentoAuditoria();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EstabelecimentoSegmentoAuditoria entity, int offset) {
        // The isNull checks keep SQL NULL as a Java null, and offset marks where this table's
        // columns start in the cursor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCodigo(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EstabelecimentoSegmentoAuditoria entity, long rowId) {
        // After an insert, the rowid SQLite assigned is copied into id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * Ordinals match the column indexes in createTable, and only Id is flagged as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Codigo = new Property(1, Long.class, "codigo", false, "CODIGO");
    };

}
