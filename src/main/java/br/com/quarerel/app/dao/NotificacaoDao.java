/*
 * Maps Notificacao entities, an id with text TITLE and CONTENT columns, to the NOTIFICACAO table
 * through greenDAO's AbstractDao. bindValues writes the fields as parameters 1 to 3 on insert and
 * update. Reading goes two ways: the offset-only readEntity passes all three columns to the
 * Notificacao constructor, and the other overload sets them on an existing object. Both must keep
 * the column order _id, TITLE, CONTENT. New rows get an AUTOINCREMENT id, which
 * updateKeyAfterInsert stores in the entity.
 */
package br.com.quarerel.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import br.com.quarerel.app.model.Notificacao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOTIFICACAO".
 */
public class NotificacaoDao extends AbstractDao<Notificacao, Long> {

    public static final String TABLENAME = "NOTIFICACAO";

    /**
     * Properties of entity Notificacao.<br/>
     * Used for referencing column names.
     */
    public static class Properties {
        /**
         * The Property index gives the column position shared by createTable, bindValues (index +
         * 1) and readEntity (offset + index).
         */
        public final static Property IdNotificacao = new Property(0, Long.class, "idNotificacao", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
    }


    public NotificacaoDao(DaoConfig config) {
        super(config);
    }
    
    public NotificacaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps ids strictly increasing, so the id of a deleted notification is
        // never handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICACAO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idNotificacao
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT);"); // 2: content
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICACAO\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Notificacao entity) {
        // Clears the previous bindings so that a null title or content is stored as NULL and does
        // not repeat another notification's text.
        stmt.clearBindings();
 
        Long idNotificacao = entity.getIdNotificacao();
        if (idNotificacao != null) {
            // A null idNotificacao is left unbound, which makes SQLite generate the id.
            stmt.bindLong(1, idNotificacao);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Notificacao entity) {
        // Same binding as the SQLiteStatement overload for greenDAO's DatabaseStatement; both
        // overloads must be edited together.
        stmt.clearBindings();
 
        Long idNotificacao = entity.getIdNotificacao();
        if (idNotificacao != null) {
            stmt.bindLong(1, idNotificacao);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Notificacao entity) {
        // Returns null for a null entity, whereas hasKey throws NullPointerException on one.
        if(entity != null) {
            return entity.getIdNotificacao();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Notificacao entity) {
        return entity.getIdNotificacao() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Notificacao readEntity(Cursor cursor, int offset) {
        // Unlike the setter overload, this path uses the three-argument constructor, so the
        // argument order must match that constructor's parameter order as well as the column
        // order.
        Notificacao entity = new Notificacao( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idNotificacao
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Notificacao entity, int offset) {
        // Overwrites all three fields of an existing entity, turning SQL NULLs into Java nulls.
        entity.setIdNotificacao(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Notificacao entity, long rowId) {
        // Stores the generated rowid so the entity reports hasKey true afterwards.
        entity.setIdNotificacao(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
