/*
 * Maps EstabelecimentoAuditoria entities to the ESTABELECIMENTO_AUDITORIA table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues writes an entity into a
 * statement, and the readEntity and readKey methods build it back from a cursor row. Column order
 * is shared by the Properties ordinals, the CREATE TABLE, the 1-based bind indexes and the 0-based
 * cursor offsets, so all four must change together. The key is the autoincrement _id, which is set
 * on the entity after insert.
 */
package br.com.quarerel.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import br.com.quarerel.app.model.EstabelecimentoAuditoria;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "ESTABELECIMENTO_AUDITORIA".
*/
public class EstabelecimentoAuditoriaDao extends AbstractDao<EstabelecimentoAuditoria, Long> {

    public static final String TABLENAME = "ESTABELECIMENTO_AUDITORIA";

    /**
    * Properties of entity EstabelecimentoAuditoria.<br/>
    * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the _id column: bind index 1 and cursor offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Codigo = new Property(1, Long.class, "codigo", false, "CODIGO");
    }


    public EstabelecimentoAuditoriaDao(DaoConfig config) {
        super(config);
    }
    
    public EstabelecimentoAuditoriaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts "CREATE TABLE IF NOT EXISTS", so running it on an
        // existing table is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ESTABELECIMENTO_AUDITORIA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODIGO\" INTEGER);"); // 1: codigo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ESTABELECIMENTO_AUDITORIA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EstabelecimentoAuditoria entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EstabelecimentoAuditoria entity) {
        // Clearing first means a field skipped below as null is written as NULL, not as a value
        // bound earlier on this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite's AUTOINCREMENT assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long codigo = entity.getCodigo();
        if (codigo != null) {
            stmt.bindLong(2, codigo);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(EstabelecimentoAuditoria entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EstabelecimentoAuditoria entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public EstabelecimentoAuditoria readEntity(Cursor cursor, int offset) {
        EstabelecimentoAuditoria entity = new EstabelecimentoAuditoria();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EstabelecimentoAuditoria entity, int offset) {
        // Offset is where this entity's first column sits in the cursor; the isNull checks keep a
        // SQL NULL as a null Long rather than a number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCodigo(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EstabelecimentoAuditoria entity, long rowId) {
        // The rowId SQLite returns is the new _id; storing it lets later updates and deletes find
        // this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the _id column at offset + 0 is read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
