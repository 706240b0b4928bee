/*
 * Maps EstabelecimentoSegmento entities to the ESTABELECIMENTO_SEGMENTO table through greenDAO's
 * AbstractDao. Each row links one estabelecimento id to one segmento id. The base class drives
 * inserts and loads through bindValues, readEntity, readKey and updateKeyAfterInsert, and all four
 * use the column order _id, ID_ESTABELECIMENTO, ID_SEGMENTO. The deep methods build one LEFT JOIN
 * query over the estabelecimento and segmento tables and split each joined row in loadCurrentDeep.
 * These methods and attachEntity need the DaoSession from the two-argument constructor, because
 * the one-argument constructor leaves daoSession null.
 */
package br.com.quarerel.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import br.com.quarerel.app.model.EstabelecimentoSegmento;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "ESTABELECIMENTO_SEGMENTO".
 */
public class EstabelecimentoSegmentoDao extends AbstractDao<EstabelecimentoSegmento, Long> {

    public static final String TABLENAME = "ESTABELECIMENTO_SEGMENTO";
    /**
     * Cached SQL prefix for deep queries; it stays null until getSelectDeep first builds it and is
     * then reused for the life of this DAO.
     */
    private String selectDeep;
    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * read it.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity EstabelecimentoSegmento.<br/>
     * Used for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position and must match the CREATE TABLE order
         * and the bind and read offsets below.
         */
        public final static Property IdEstabelecimentoSegmento = new Property(0, Long.class, "idEstabelecimentoSegmento", true, "_id");
        public final static Property IdEstabelecimento = new Property(1, Long.class, "idEstabelecimento", false, "ID_ESTABELECIMENTO");
        public final static Property IdSegmento = new Property(2, Long.class, "idSegmento", false, "ID_SEGMENTO");
    }

    public EstabelecimentoSegmentoDao(DaoConfig config) {
        super(config);
    }
    public EstabelecimentoSegmentoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix serves both the table and the index, so passing true makes the whole of
        // createTable re-runnable on an existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint
                + "\"ESTABELECIMENTO_SEGMENTO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: idEstabelecimentoSegmento
                "\"ID_ESTABELECIMENTO\" INTEGER," + // 1: idEstabelecimento
                "\"ID_SEGMENTO\" INTEGER);"); // 2: idSegmento
        // The unique index rejects a second row for the same segmento and estabelecimento pair, so
        // such an insert fails with a constraint error. Both columns are nullable, and SQLite
        // treats NULLs as distinct in a unique index, so rows with a null in either column are not
        // deduplicated.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ESTABELECIMENTO_SEGMENTO_ID_SEGMENTO_ID_ESTABELECIMENTO ON ESTABELECIMENTO_SEGMENTO" +
                " (\"ID_SEGMENTO\" ASC,\"ID_ESTABELECIMENTO\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ESTABELECIMENTO_SEGMENTO\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EstabelecimentoSegmento entity) {
        // Statements are reused across entities, so bindings are cleared first; a null field then
        // stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long idEstabelecimentoSegmento = entity.getIdEstabelecimentoSegmento();
        if (idEstabelecimentoSegmento != null) {
            // Bind indexes are 1-based. A null key is left unbound, which lets SQLite assign the
            // INTEGER PRIMARY KEY as the new rowid.
            stmt.bindLong(1, idEstabelecimentoSegmento);
        }
 
        Long idEstabelecimento = entity.getIdEstabelecimento();
        if (idEstabelecimento != null) {
            stmt.bindLong(2, idEstabelecimento);
        }
 
        Long idSegmento = entity.getIdSegmento();
        if (idSegmento != null) {
            stmt.bindLong(3, idSegmento);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EstabelecimentoSegmento entity) {
        // Same binding as the SQLiteStatement overload, written against greenDAO's Database
        // abstraction; both overloads must change together.
        stmt.clearBindings();
 
        Long idEstabelecimentoSegmento = entity.getIdEstabelecimentoSegmento();
        if (idEstabelecimentoSegmento != null) {
            stmt.bindLong(1, idEstabelecimentoSegmento);
        }
 
        Long idEstabelecimento = entity.getIdEstabelecimento();
        if (idEstabelecimento != null) {
            stmt.bindLong(2, idEstabelecimento);
        }
 
        Long idSegmento = entity.getIdSegmento();
        if (idSegmento != null) {
            stmt.bindLong(3, idSegmento);
        }
    }

    @Override
    protected final void attachEntity(EstabelecimentoSegmento entity) {
        super.attachEntity(entity);
        // Hands the session to the entity so it can resolve its related objects later; a DAO built
        // with the one-argument constructor passes null here.
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(EstabelecimentoSegmento entity) {
        // getKey tolerates a null entity, but hasKey below does not and throws
        // NullPointerException on null.
        if(entity != null) {
            return entity.getIdEstabelecimentoSegmento();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EstabelecimentoSegmento entity) {
        return entity.getIdEstabelecimentoSegmento() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Column order here fixes the offsets loadCurrentDeep reads: this table as T, then
     * estabelecimento as T0, then segmento as T1. LEFT JOIN keeps link rows whose referenced row
     * is missing. The trailing space lets callers append a WHERE clause directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getEstabelecimentoDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getSegmentoDao().getAllColumns());
            builder.append(" FROM ESTABELECIMENTO_SEGMENTO T");
            builder.append(" LEFT JOIN ESTABELECIMENTO T0 ON T.\"ID_ESTABELECIMENTO\"=T0.\"_id\"");
            builder.append(" LEFT JOIN SEGMENTO T1 ON T.\"ID_SEGMENTO\"=T1.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected EstabelecimentoSegmento loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this table's own columns from offset 0; lock says whether the identity scope must
        // be locked for this single row.
        EstabelecimentoSegmento entity = loadCurrent(cursor, 0, lock);
        // Related columns follow this table's three. Estabelecimento's start at index 3; with its
        // 19 columns, Segmento's start at 22.
        int offset = getAllColumns().length;

        entity.setEstabelecimento(loadCurrentOther(daoSession.getEstabelecimentoDao(), cursor, offset));
        // Must advance in the same order the columns were appended in getSelectDeep, or the
        // segmento would be read from the wrong columns.
        offset += daoSession.getEstabelecimentoDao().getAllColumns().length;

        entity.setSegmento(loadCurrentOther(daoSession.getSegmentoDao(), cursor, offset));

        return entity;    
    }
    
    /**
     * A null key returns null without querying. appendColumnsEqValue adds a condition on T's
     * primary key with a ? placeholder, which is filled by the key as a string.
     */
    public EstabelecimentoSegmento loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock=true because this single load is not wrapped in the scope lock that
            // loadAllDeepFromCursor takes.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new EstabelecimentoSegmento objects. */
    public List<EstabelecimentoSegmento> loadAllDeepFromCursor(Cursor cursor) {
        // The list is pre-sized to the row count. An empty cursor returns an empty list without
        // touching the identity scope; otherwise the scope is locked once for all rows, and each
        // row is loaded with lock=false.
        int count = cursor.getCount();
        List<EstabelecimentoSegmento> list = new ArrayList<EstabelecimentoSegmento>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // unlock() sits in finally so it always follows lock(), even when reading a row
                // throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor even if reading throws, so callers must not use it afterwards.
     */
    protected List<EstabelecimentoSegmento> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<EstabelecimentoSegmento> queryDeep(String where, String... selectionArg) {
        // where is appended raw after the prefix, so it must begin with its own keyword, for
        // example queryDeep("WHERE T.\"ID_SEGMENTO\"=?", "5"); values given in selectionArg are
        // bound as parameters.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

    /** @inheritdoc */
    @Override
    public EstabelecimentoSegmento readEntity(Cursor cursor, int offset) {
        // Builds the entity with the no-argument constructor and fills it through the setter-based
        // overload below.
        EstabelecimentoSegmento entity = new EstabelecimentoSegmento();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EstabelecimentoSegmento entity, int offset) {
        // Each column is null-checked so a SQL NULL becomes a Java null rather than the 0 getLong
        // would return.
        entity.setIdEstabelecimentoSegmento(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdEstabelecimento(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIdSegmento(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EstabelecimentoSegmento entity, long rowId) {
        // Copies the new rowid into the entity, so hasKey turns true and later updates or deletes
        // address this row.
        entity.setIdEstabelecimentoSegmento(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
