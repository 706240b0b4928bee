/*
 * Maps Cidade objects to the CIDADE table and loads each Cidade with its Estado in one joined
 * query. getSelectDeep builds, once, a SELECT listing Cidade's columns under T and EstadoDao's
 * columns under T0, with ESTADO left-joined on ID_ESTADO. queryDeep and loadDeep append a WHERE to
 * that prefix. loadCurrentDeep reads the Cidade at offset 0 and the Estado right after Cidade's
 * columns. These deep paths and attachEntity need the daoSession that only the two-argument
 * constructor stores.
 */
package br.com.quarerel.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import br.com.quarerel.app.model.Cidade;
import br.com.quarerel.app.model.Estado;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
* DAO for table "CIDADE".
*/
public class CidadeDao extends AbstractDao<Cidade, Long> {

public static final String TABLENAME = "CIDADE";

/**
 * Gives access to EstadoDao for the joined query and is passed to each attached entity. It is null
 * after the one-argument constructor.
 */
private DaoSession daoSession;

/**
 * Lazily built deep SELECT prefix, cached after the first call.
 */
private String selectDeep;


/**
* Properties of entity Cidade.<br/>
* Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        public final static Property IdCidade = new Property(0, Long.class, "idCidade", true, "_id");
        public final static Property Nome = new Property(1, String.class, "nome", false, "NOME");
        /**
         * Primitive long, so ID_ESTADO is always written and read; it points at ESTADO's _id
         * through the deep join.
         */
        public final static Property IdEstado = new Property(2, long.class, "idEstado", false, "ID_ESTADO");
    }


    public CidadeDao(DaoConfig config) {
        super(config);
    }
    
    public CidadeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No AUTOINCREMENT on _id, so SQLite may reuse the id of a deleted highest row. NOME and
        // ID_ESTADO must not be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CIDADE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: idCidade
                "\"NOME\" TEXT NOT NULL ," + // 1: nome
                "\"ID_ESTADO\" INTEGER NOT NULL );"); // 2: idEstado
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CIDADE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void attachEntity(Cidade entity) {
        // After the base class attaches the entity, the entity is given the session stored by the
        // constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Cidade entity) {
        stmt.clearBindings();
 
        Long idCidade = entity.getIdCidade();
        if (idCidade != null) {
            stmt.bindLong(1, idCidade);
        }
        // nome is bound without a null check; only idCidade may be left as NULL. The NOME column
        // refuses NULL in any case.
        stmt.bindString(2, entity.getNome());
        stmt.bindLong(3, entity.getIdEstado());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Cidade entity) {
        stmt.clearBindings();
 
        Long idCidade = entity.getIdCidade();
        if (idCidade != null) {
            stmt.bindLong(1, idCidade);
        }
        stmt.bindString(2, entity.getNome());
        stmt.bindLong(3, entity.getIdEstado());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Cidade entity) {
        if (entity != null) {
            return entity.getIdCidade();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Cidade entity) {
        return entity.getIdCidade() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Cidade readEntity(Cursor cursor, int offset) {
        Cidade entity = new Cidade();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Cidade entity, int offset) {
        entity.setIdCidade(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // NOME and ID_ESTADO are read without isNull checks, because the schema forbids NULL in
        // both.
        entity.setNome(cursor.getString(offset + 1));
        entity.setIdEstado(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Cidade entity, long rowId) {
        entity.setIdCidade(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

/** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Cidade> queryDeep(String where, String... selectionArg) {
        // The where text goes straight after the prefix's trailing space, so it must begin with a
        // keyword and use the T or T0 aliases. For example, queryDeep("WHERE T0.\"_id\"=?", "3")
        // returns the Cidades of Estado 3.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    /**
     * The cursor is closed whether reading succeeds or throws.
     */
    protected List<Cidade> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** Reads all available rows from the given cursor, together with their joined Estado. */
    public List<Cidade> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list and reserves room in the identity scope.
        int count = cursor.getCount();
        List<Cidade> list = new ArrayList<Cidade>(count);
        
        // If there are no rows, an empty list is returned and the identity scope is never locked.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // One lock covers the whole loop, so each row is read with lock false. The finally
                // block releases the lock on failure too.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected Cidade loadCurrentDeep(Cursor cursor, boolean lock) {
        Cidade entity = loadCurrent(cursor, 0, lock);
        // Estado's columns start after Cidade's three, so the Estado is read from offset 3.
        int offset = getAllColumns().length;

        EstadoDao estadoDao = daoSession.getEstadoDao();
        // This is null when the join found no Estado, and the Cidade's estado is then not set.
        Estado estado = loadCurrentOther(estadoDao, cursor, offset);
         if(estado != null) {
            entity.setEstado(estado);
        }

        return entity;    
    }
 
    public Cidade loadDeep(Long key) {
        // Only one key value is bound below, so the entity must have exactly one primary-key
        // column.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Produces T."_id"=?; for key 12 the bound argument is "12".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // Zero rows return null. Two or more rows throw IllegalStateException with the count.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Lock true, since no caller holds the identity scope here.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Cidade's columns come before Estado's, matching the offsets used in loadCurrentDeep.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');

            SqlUtils.appendColumns(builder, "T0", daoSession.getEstadoDao().getAllColumns());
            builder.append(" FROM CIDADE T");

            // LEFT JOIN keeps Cidades with no matching ESTADO row, returning NULL in their T0
            // columns.
            builder.append(" LEFT JOIN ESTADO T0 ON T.\"ID_ESTADO\"=T0.\"_id\"");
            // The trailing space keeps appended where text from running into the join clause.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

}
