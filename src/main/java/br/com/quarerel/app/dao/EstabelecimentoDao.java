/*
 * Maps Estabelecimento objects to rows of the ESTABELECIMENTO SQLite table through greenDAO, using
 * 19 columns whose order is shared by createTable, both bindValues methods, readEntity and
 * Properties, so a column that is added or moved must change in all of them together. Inserts and
 * updates go through bindValues, reads go through readEntity, and the key helpers tie the _id
 * column to idEstabelecimento. The deep-load methods add a LEFT JOIN to the Bairro table and use
 * the session's Bairro DAO to read the joined columns, which come after this table's own, so they
 * need the constructor that takes a DaoSession.
 */
package br.com.quarerel.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import br.com.quarerel.app.model.Estabelecimento;
import br.com.quarerel.app.model.converter.StatusConverter;
import br.com.quarerel.app.model.converter.TipoDocumentoConverter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

public class EstabelecimentoDao extends AbstractDao<Estabelecimento, Long> {
    
    public static final String TABLENAME = "ESTABELECIMENTO";
    /**
     * Both converters are used by bindValues and readEntity: a value written through
     * convertToDatabaseValue is read back through convertToEntityProperty, so the two directions
     * must stay consistent for TIPO_DOCUMENTO and STATUS.
     */
    private final TipoDocumentoConverter tipoDocumentoConverter = new TipoDocumentoConverter();
    private final StatusConverter statusConverter = new StatusConverter();
    /**
     * Stays null when the one-argument constructor is used, yet attachEntity, getSelectDeep and
     * loadCurrentDeep all read it.
     */
    private DaoSession daoSession;

    
    
    public EstabelecimentoDao(DaoConfig config) {
        super(config);
    }
    public EstabelecimentoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database database, boolean ifNotExists) {
        // The _id column is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite assigns a rowid
        // when no id is bound and may reuse the id of the highest deleted row. The trailing
        // comments give each column's index as used by readEntity and Properties.
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"ESTABELECIMENTO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: idEstabelecimento
                "\"CODIGO_CREDENCIADO\" INTEGER," + // 1: codigoCredenciado
                "\"RAZAO_SOCIAL\" TEXT," + // 2: razaoSocial
                "\"NOME_FANTASIA\" TEXT," + // 3: nomeFantasia
                "\"TIPO_DOCUMENTO\" INTEGER," + // 4: tipoDocumento
                "\"NUMERO_DOCUMENTO\" TEXT," + // 5: numeroDocumento
                "\"STATUS\" INTEGER," + // 6: status
                "\"LOGOTIPO\" TEXT," + // 7: logotipo
                "\"LOGRADOURO\" TEXT," + // 8: logradouro
                "\"NUMERO\" TEXT," + // 9: numero
                "\"CEP\" TEXT," + // 10: cep
                "\"COMPLEMENTO\" TEXT," + // 11: complemento
                "\"EMAIL\" TEXT," + // 12: email
                "\"LATITUDE\" REAL," + // 13: latitude
                "\"LONGITUDE\" REAL," + // 14: longitude
                "\"QUANTIDADE_PARCELAMENTO\" INTEGER," + // 15: quantidadeParcelamento
                "\"REFERENCIA\" TEXT," + // 16: referencia
                "\"ID_BAIRROS\" INTEGER," + // 17: idBairros
                "\"FAVORITO\" INTEGER);"); // 18: favorito
    }

    public static void dropTable(Database database, boolean ifExists) {
        database.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ESTABELECIMENTO\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Estabelecimento entity) {
        // Clearing first matters because greenDAO reuses statements: a field that is null on this
        // entity stays unbound and is written as NULL, instead of keeping the value bound for the
        // previous entity. Statement indexes are one-based, so column index n in createTable is
        // bound at n + 1.
        stmt.clearBindings();
 
        Long idEstabelecimento = entity.getIdEstabelecimento();
        if (idEstabelecimento != null) {
            stmt.bindLong(1, idEstabelecimento);
        }
 
        Long codigoCredenciado = entity.getCodigoCredenciado();
        if (codigoCredenciado != null) {
            stmt.bindLong(2, codigoCredenciado);
        }
 
        String razaoSocial = entity.getRazaoSocial();
        if (razaoSocial != null) {
            stmt.bindString(3, razaoSocial);
        }
 
        String nomeFantasia = entity.getNomeFantasia();
        if (nomeFantasia != null) {
            stmt.bindString(4, nomeFantasia);
        }
 
        // The enum is stored in the INTEGER column TIPO_DOCUMENTO as the integer the converter
        // returns.
        br.com.quarerel.app.model.TipoDocumento tipoDocumento = entity.getTipoDocumento();
        if (tipoDocumento != null) {
            stmt.bindLong(5, tipoDocumentoConverter.convertToDatabaseValue(tipoDocumento));
        }
 
        String numeroDocumento = entity.getNumeroDocumento();
        if (numeroDocumento != null) {
            stmt.bindString(6, numeroDocumento);
        }
 
        br.com.quarerel.app.model.Status status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, statusConverter.convertToDatabaseValue(status));
        }
 
        String logotipo = entity.getLogotipo();
        if (logotipo != null) {
            stmt.bindString(8, logotipo);
        }
 
        String logradouro = entity.getLogradouro();
        if (logradouro != null) {
            stmt.bindString(9, logradouro);
        }
 
        String numero = entity.getNumero();
        if (numero != null) {
            stmt.bindString(10, numero);
        }
 
        String cep = entity.getCep();
        if (cep != null) {
            stmt.bindString(11, cep);
        }
 
        String complemento = entity.getComplemento();
        if (complemento != null) {
            stmt.bindString(12, complemento);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(13, email);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(14, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(15, longitude);
        }
 
        Integer quantidadeParcelamento = entity.getQuantidadeParcelamento();
        if (quantidadeParcelamento != null) {
            stmt.bindLong(16, quantidadeParcelamento);
        }
 
        String referencia = entity.getReferencia();
        if (referencia != null) {
            stmt.bindString(17, referencia);
        }
 
        Long idBairros = entity.getIdBairros();
        if (idBairros != null) {
            stmt.bindLong(18, idBairros);
        }
 
        // Stored as 1 for true and 0 for false, while readEntity treats any nonzero value as true.
        Boolean favorito = entity.getFavorito();
        if (favorito != null) {
            stmt.bindLong(19, favorito ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Estabelecimento entity) {
        // Binds the same values as the SQLiteStatement variant, but through greenDAO's Database
        // abstraction, so both methods must use identical indexes.
        stmt.clearBindings();
 
        Long idEstabelecimento = entity.getIdEstabelecimento();
        if (idEstabelecimento != null) {
            stmt.bindLong(1, idEstabelecimento);
        }
 
        Long codigoCredenciado = entity.getCodigoCredenciado();
        if (codigoCredenciado != null) {
            stmt.bindLong(2, codigoCredenciado);
        }
 
        String razaoSocial = entity.getRazaoSocial();
        if (razaoSocial != null) {
            stmt.bindString(3, razaoSocial);
        }
 
        String nomeFantasia = entity.getNomeFantasia();
        if (nomeFantasia != null) {
            stmt.bindString(4, nomeFantasia);
        }
 
        br.com.quarerel.app.model.TipoDocumento tipoDocumento = entity.getTipoDocumento();
        if (tipoDocumento != null) {
            stmt.bindLong(5, tipoDocumentoConverter.convertToDatabaseValue(tipoDocumento));
        }
 
        String numeroDocumento = entity.getNumeroDocumento();
        if (numeroDocumento != null) {
            stmt.bindString(6, numeroDocumento);
        }
 
        br.com.quarerel.app.model.Status status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, statusConverter.convertToDatabaseValue(status));
        }
 
        String logotipo = entity.getLogotipo();
        if (logotipo != null) {
            stmt.bindString(8, logotipo);
        }
 
        String logradouro = entity.getLogradouro();
        if (logradouro != null) {
            stmt.bindString(9, logradouro);
        }
 
        String numero = entity.getNumero();
        if (numero != null) {
            stmt.bindString(10, numero);
        }
 
        String cep = entity.getCep();
        if (cep != null) {
            stmt.bindString(11, cep);
        }
 
        String complemento = entity.getComplemento();
        if (complemento != null) {
            stmt.bindString(12, complemento);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(13, email);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(14, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(15, longitude);
        }
 
        Integer quantidadeParcelamento = entity.getQuantidadeParcelamento();
        if (quantidadeParcelamento != null) {
            stmt.bindLong(16, quantidadeParcelamento);
        }
 
        String referencia = entity.getReferencia();
        if (referencia != null) {
            stmt.bindString(17, referencia);
        }
 
        Long idBairros = entity.getIdBairros();
        if (idBairros != null) {
            stmt.bindLong(18, idBairros);
        }
 
        Boolean favorito = entity.getFavorito();
        if (favorito != null) {
            stmt.bindLong(19, favorito ? 1L : 0L);
        }
    }

    @Override
    protected final void attachEntity(Estabelecimento entity) {
        super.attachEntity(entity);
        // Gives the entity the session this DAO was built with, after the base class has
        // registered it.
        entity.__setDaoSession(daoSession);
    }

    public Long getKey(Estabelecimento entity) {
        if (entity != null) {
            return entity.getIdEstabelecimento();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity, so the argument must not be null.
     */
    public boolean hasKey(Estabelecimento entity) {
        return entity.getIdEstabelecimento() != null;
    }

    public final boolean isEntityUpdateable() {
        return true;
    }
    
    private String selectDeep;
    
    /**
     * Built once and cached in selectDeep, with alias T for this table and T0 for Bairro. Because
     * the join is a LEFT JOIN, a row with no matching bairro is still returned and its T0 columns
     * are null. The trailing space lets callers append a WHERE clause directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getBairroDao().getAllColumns());
            builder.append(" FROM ESTABELECIMENTO T");
            builder.append(" LEFT JOIN BAIRRO T0 ON T.\"ID_BAIRROS\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Estabelecimento loadCurrentDeep(Cursor cursor, boolean lock) {
        // This table's columns are read from cursor index 0. The Bairro columns follow them, so
        // with 19 columns here they start at index 19.
        Estabelecimento entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;
 
        entity.setBairro(loadCurrentOther(daoSession.getBairroDao(), cursor, offset));
 
        return entity;    
    }
 
    public Estabelecimento loadDeep(Long key) {
        // greenDAO check that the table has exactly one primary-key column, because the WHERE
        // below compares a single key.
        assertSinglePk();
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound argument, matching the placeholder appended by
        // appendColumnsEqValue.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result returns null. If the cursor is not on the last row after
            // moveToFirst, more than one row matched, and an IllegalStateException reports the row
            // count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because no identity-scope lock is held on this path, unlike in
            // loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Estabelecimento objects. */
    public List<Estabelecimento> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Estabelecimento> list = new ArrayList<Estabelecimento>(count);
        
        // An empty cursor skips the loop and returns an empty list without touching the identity
        // scope.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole list and sized for count entries, so
            // each row is loaded with lock false. The finally block releases the lock even when
            // reading a row throws.
            if (identityScope != null) {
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
    
    protected List<Estabelecimento> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Estabelecimento> queryDeep(String where, String... selectionArg) {
        // The where text is appended unchanged after the select, so it must begin with WHERE, a
        // JOIN or ORDER BY, and must qualify columns with T or T0 because both tables have an _id
        // column. selectionArg fills its ? placeholders, and the cursor is closed before
        // returning.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

    @Override
    public Estabelecimento readEntity(Cursor cursor, int offset) {
        Estabelecimento entity = new Estabelecimento();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Estabelecimento entity, int offset) {
        // Each column is read at offset + index, where offset is 0 for a plain query or the
        // position of this table's first column in a joined one. The isNull checks keep SQL NULL
        // as a Java null rather than 0 or an empty value.
        entity.setIdEstabelecimento(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCodigoCredenciado(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRazaoSocial(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNomeFantasia(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTipoDocumento(cursor.isNull(offset + 4) ? null : tipoDocumentoConverter.convertToEntityProperty(cursor.getInt(offset + 4)));
        entity.setNumeroDocumento(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : statusConverter.convertToEntityProperty(cursor.getInt(offset + 6)));
        entity.setLogotipo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLogradouro(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNumero(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCep(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setComplemento(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEmail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLatitude(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setLongitude(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setQuantidadeParcelamento(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setReferencia(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIdBairros(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        // The test getShort(...) != 0 maps 1 to true and 0 to false, so any nonzero stored value
        // reads as true.
        entity.setFavorito(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Estabelecimento entity, long rowId) {
        // After an insert, the rowid SQLite assigned is copied into idEstabelecimento, so the
        // entity can later be updated or deleted by key.
        entity.setIdEstabelecimento(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this table's block of columns, the _id column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    public static class Properties {
        /**
         * Ordinals match the column indexes in createTable, and only IdEstabelecimento is flagged
         * as the primary key. TipoDocumento and Status are typed Integer because they are stored
         * as integers through the converters.
         */
        public final static Property IdEstabelecimento = new Property(0, Long.class, "idEstabelecimento", true, "_id");
        public final static Property CodigoCredenciado = new Property(1, Long.class, "codigoCredenciado", false, "CODIGO_CREDENCIADO");
        public final static Property RazaoSocial = new Property(2, String.class, "razaoSocial", false, "RAZAO_SOCIAL");
        public final static Property NomeFantasia = new Property(3, String.class, "nomeFantasia", false, "NOME_FANTASIA");
        public final static Property TipoDocumento = new Property(4, Integer.class, "tipoDocumento", false, "TIPO_DOCUMENTO");
        public final static Property NumeroDocumento = new Property(5, String.class, "numeroDocumento", false, "NUMERO_DOCUMENTO");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property Logotipo = new Property(7, String.class, "logotipo", false, "LOGOTIPO");
        public final static Property Logradouro = new Property(8, String.class, "logradouro", false, "LOGRADOURO");
        public final static Property Numero = new Property(9, String.class, "numero", false, "NUMERO");
        public final static Property Cep = new Property(10, String.class, "cep", false, "CEP");
        public final static Property Complemento = new Property(11, String.class, "complemento", false, "COMPLEMENTO");
        public final static Property Email = new Property(12, String.class, "email", false, "EMAIL");
        public final static Property Latitude = new Property(13, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(14, Double.class, "longitude", false, "LONGITUDE");
        public final static Property QuantidadeParcelamento = new Property(15, Integer.class, "quantidadeParcelamento", false, "QUANTIDADE_PARCELAMENTO");
        public final static Property Referencia = new Property(16, String.class, "referencia", false, "REFERENCIA");
        public final static Property IdBairros = new Property(17, Long.class, "idBairros", false, "ID_BAIRROS");
        public final static Property Favorito = new Property(18, Boolean.class, "favorito", false, "FAVORITO");
    };

}
