/*
 * Maps rows of the CONTATO table to Contato objects and back for greenDAO. The column positions
 * fixed in Properties must match three other places: the column order in createTable, the 1-based
 * bind slots in bindValues and the 0-based cursor offsets in readEntity. A change to one needs the
 * same change in all of them. Entities this DAO reads or inserts receive the session through
 * attachEntity. Estabelecimento.getContatos calls _queryEstabelecimento_Contatos to list one
 * establishment's contacts, using a query that is built once and then reused.
 */
package br.com.quarerel.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import br.com.quarerel.app.model.Contato;
import br.com.quarerel.app.model.TipoContato;
import br.com.quarerel.app.model.converter.TipoContatoConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "CONTATO".
 */
public class ContatoDao extends AbstractDao<Contato, Long> {

    public static final String TABLENAME = "CONTATO";

    /**
     * Properties of entity Contato.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position. idContato is the primary key stored in _id,
         * and idEstabelecimento is typed as a primitive long to match its NOT NULL column.
         */
        public final static Property IdContato = new Property(0, Long.class, "idContato", true, "_id");
        public final static Property TipoContato = new Property(1, Integer.class, "tipoContato", false, "TIPO_CONTATO");
        public final static Property Telefone = new Property(2, String.class, "telefone", false, "TELEFONE");
        public final static Property IdEstabelecimento = new Property(3, long.class, "idEstabelecimento", false, "ID_ESTABELECIMENTO");
    }

    /**
     * Translates a TipoContato to the integer kept in TIPO_CONTATO and back again; one instance
     * serves every read and write of this DAO.
     */
    private final TipoContatoConverter tipoContatoConverter = new TipoContatoConverter();
    /**
     * Stays null when the DAO is built with the one-argument constructor, and attachEntity then
     * passes that null on to entities.
     */
    private DaoSession daoSession;

    /**
     * Built lazily by _queryEstabelecimento_Contatos, and only while holding this DAO's monitor.
     */
    private Query<Contato> estabelecimento_ContatosQuery;

    public ContatoDao(DaoConfig config) {
        super(config);
    }

    public ContatoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, SQLite may hand a new row the id of a deleted row that held the
        // highest id. TIPO_CONTATO and TELEFONE accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTATO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: idContato
                "\"TIPO_CONTATO\" INTEGER," + // 1: tipoContato
                "\"TELEFONE\" TEXT," + // 2: telefone
                "\"ID_ESTABELECIMENTO\" INTEGER NOT NULL );"); // 3: idEstabelecimento
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTATO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Contato entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Contato entity) {
        // Clearing first stops a reused statement from keeping the previous entity's values. Each
        // null field skipped below is therefore stored as NULL, and a NULL _id lets SQLite choose
        // the id.
        stmt.clearBindings();
 
        Long idContato = entity.getIdContato();
        if (idContato != null) {
            stmt.bindLong(1, idContato);
        }
 
        TipoContato tipoContato = entity.getTipoContato();
        if (tipoContato != null) {
            // Bind slots are 1-based, one above the Properties position, so slot 2 is column 1,
            // TIPO_CONTATO.
            stmt.bindLong(2, tipoContatoConverter.convertToDatabaseValue(tipoContato));
        }
 
        String telefone = entity.getTelefone();
        if (telefone != null) {
            stmt.bindString(3, telefone);
        }
        // Bound on every call because the getter yields a primitive long, so this NOT NULL column
        // always receives a value.
        stmt.bindLong(4, entity.getIdEstabelecimento());
    }

    @Override
    protected final void attachEntity(Contato entity) {
        super.attachEntity(entity);
        // Stores this DAO's session in the entity after the base class has attached it, so the
        // entity can reach other DAOs later.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, which lets the same reader serve
        // plain and joined queries. A NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Contato readEntity(Cursor cursor, int offset) {
        Contato entity = new Contato();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Contato entity, int offset) {
        entity.setIdContato(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTipoContato(cursor.isNull(offset + 1) ? null : tipoContatoConverter.convertToEntityProperty(cursor.getInt(offset + 1)));
        entity.setTelefone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIdEstabelecimento(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Contato entity, long rowId) {
        // Copies the id SQLite assigned into the entity so later updates and deletes address the
        // new row; for example, rowId 12 makes getIdContato() return 12.
        entity.setIdContato(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Contato entity) {
        if (entity != null) {
            return entity.getIdContato();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Contato entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getIdContato() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "contatos" to-many relationship of Estabelecimento. */
    public List<Contato> _queryEstabelecimento_Contatos(long idEstabelecimento) {
        synchronized (this) {
            // The query is built once under the lock. eq(null) only reserves parameter 0, which
            // each call fills with its own id.
            if (estabelecimento_ContatosQuery == null) {
                QueryBuilder<Contato> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.IdEstabelecimento.eq(null));
                estabelecimento_ContatosQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own copy, so setting the parameter does
        // not disturb other threads using the shared query. For idEstabelecimento 7, the list
        // holds the rows with ID_ESTABELECIMENTO = 7.
        Query<Contato> query = estabelecimento_ContatosQuery.forCurrentThread();
        query.setParameter(0, idEstabelecimento);
        return query.list();
    }

}
