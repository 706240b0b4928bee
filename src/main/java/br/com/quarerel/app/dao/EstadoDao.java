/*
 * Maps Estado entities, an id with text NOME and UF columns, to the ESTADO table through
 * greenDAO's AbstractDao. bindValues writes the fields as statement parameters 1 to 3, and
 * readEntity and readKey read them back at offset + 0 to offset + 2; the base class relies on both
 * using the same column order. The _id column is a plain INTEGER PRIMARY KEY, so callers may set
 * their own ids on insert, and updateKeyAfterInsert records whichever rowid SQLite ends up using.
 */
package br.com.quarerel.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import br.com.quarerel.app.model.Estado;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ESTADO".
 */
public class EstadoDao extends AbstractDao<Estado, Long> {

    public static final String TABLENAME = "ESTADO";

    /**
     * Properties of entity Estado.<br/>
     * Used for referencing column names.
     */
    public static class Properties {
        /**
         * Property positions must match the CREATE TABLE column order and the bind and read
         * offsets below.
         */
        public final static Property IdEstado = new Property(0, Long.class, "idEstado", true, "_id");
        public final static Property Nome = new Property(1, String.class, "nome", false, "NOME");
        public final static Property Uf = new Property(2, String.class, "uf", false, "UF");
    }


    public EstadoDao(DaoConfig config) {
        super(config);
    }
    
    public EstadoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, SQLite assigns a null key as one more than the current largest
        // rowid, so the id of a deleted highest row can be given out again.
        db.execSQL("CREATE TABLE " + constraint + "\"ESTADO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: idEstado
                "\"NOME\" TEXT," + // 1: nome
                "\"UF\" TEXT);"); // 2: uf
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ESTADO\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Estado entity) {
        // Clearing first ensures a null nome or uf is written as NULL rather than as the previous
        // entity's value.
        stmt.clearBindings();
 
        Long idEstado = entity.getIdEstado();
        if (idEstado != null) {
            // A null idEstado is left unbound so SQLite chooses the rowid; a set id is stored as
            // given.
            stmt.bindLong(1, idEstado);
        }
 
        String nome = entity.getNome();
        if (nome != null) {
            // Strings are bound with bindString, matching the TEXT columns; null text fields are
            // left unbound.
            stmt.bindString(2, nome);
        }
 
        String uf = entity.getUf();
        if (uf != null) {
            stmt.bindString(3, uf);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Estado entity) {
        // Same logic as the SQLiteStatement overload, for greenDAO's DatabaseStatement; both must
        // change together.
        stmt.clearBindings();
 
        Long idEstado = entity.getIdEstado();
        if (idEstado != null) {
            stmt.bindLong(1, idEstado);
        }
 
        String nome = entity.getNome();
        if (nome != null) {
            stmt.bindString(2, nome);
        }
 
        String uf = entity.getUf();
        if (uf != null) {
            stmt.bindString(3, uf);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Estado entity) {
        // Null-tolerant, unlike hasKey below, which dereferences the entity directly.
        if(entity != null) {
            return entity.getIdEstado();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Estado entity) {
        return entity.getIdEstado() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Estado readEntity(Cursor cursor, int offset) {
        // Builds an empty Estado and fills it with the setter overload below.
        Estado entity = new Estado();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Estado entity, int offset) {
        entity.setIdEstado(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Text columns use the same null check as the id, so an empty string and NULL stay
        // distinct.
        entity.setNome(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUf(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Estado entity, long rowId) {
        // Writes the rowid back so the entity is keyed for later updates and deletes.
        entity.setIdEstado(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column alone, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
