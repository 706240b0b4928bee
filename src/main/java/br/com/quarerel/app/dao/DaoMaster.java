/*
 * Defines a database schema, version 1, of fifteen tables, each created, dropped and registered
 * through its DAO class, and opens DaoSession instances over them. The constructor registers every
 * DAO class with the base class, which builds the per-class configuration map that each new
 * session copies. OpenHelper creates all tables when the database is new. DevOpenHelper answers a
 * version change by dropping every table and creating them again, so all stored rows are lost.
 */
package br.com.quarerel.app.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version. Raising it makes the platform call
     * onUpgrade on databases created under a lower number.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A new entity needs its table added here, in dropAllTables, in the constructor and in
        // DaoSession; otherwise its table or its DAO will be missing.
        EstadoDao.createTable(db, ifNotExists);
        EstadoAuditoriaDao.createTable(db, ifNotExists);
        CidadeDao.createTable(db, ifNotExists);
        CidadeAuditoriaDao.createTable(db, ifNotExists);
        BairroDao.createTable(db, ifNotExists);
        BairroAuditoriaDao.createTable(db, ifNotExists);
        EstabelecimentoDao.createTable(db, ifNotExists);
        EstabelecimentoAuditoriaDao.createTable(db, ifNotExists);
        ContatoDao.createTable(db, ifNotExists);
        ContatoAuditoriaDao.createTable(db, ifNotExists);
        SegmentoDao.createTable(db, ifNotExists);
        SegmentoAuditoriaDao.createTable(db, ifNotExists);
        EstabelecimentoSegmentoDao.createTable(db, ifNotExists);
        EstabelecimentoSegmentoAuditoriaDao.createTable(db, ifNotExists);
        NotificacaoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        EstadoDao.dropTable(db, ifExists);
        EstadoAuditoriaDao.dropTable(db, ifExists);
        CidadeDao.dropTable(db, ifExists);
        CidadeAuditoriaDao.dropTable(db, ifExists);
        BairroDao.dropTable(db, ifExists);
        BairroAuditoriaDao.dropTable(db, ifExists);
        EstabelecimentoDao.dropTable(db, ifExists);
        EstabelecimentoAuditoriaDao.dropTable(db, ifExists);
        ContatoDao.dropTable(db, ifExists);
        ContatoAuditoriaDao.dropTable(db, ifExists);
        SegmentoDao.dropTable(db, ifExists);
        SegmentoAuditoriaDao.dropTable(db, ifExists);
        EstabelecimentoSegmentoDao.dropTable(db, ifExists);
        EstabelecimentoSegmentoAuditoriaDao.dropTable(db, ifExists);
        NotificacaoDao.dropTable(db, ifExists);
    }

    /**
     * Each registered class gets a DaoConfig in daoConfigMap. DaoSession looks up every DAO there
     * by class, and it throws for any class that was not registered, because get returns null and
     * clone is then called on it.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(EstadoDao.class);
        registerDaoClass(EstadoAuditoriaDao.class);
        registerDaoClass(CidadeDao.class);
        registerDaoClass(CidadeAuditoriaDao.class);
        registerDaoClass(BairroDao.class);
        registerDaoClass(BairroAuditoriaDao.class);
        registerDaoClass(EstabelecimentoDao.class);
        registerDaoClass(EstabelecimentoAuditoriaDao.class);
        registerDaoClass(ContatoDao.class);
        registerDaoClass(ContatoAuditoriaDao.class);
        registerDaoClass(SegmentoDao.class);
        registerDaoClass(SegmentoAuditoriaDao.class);
        registerDaoClass(EstabelecimentoSegmentoDao.class);
        registerDaoClass(EstabelecimentoSegmentoAuditoriaDao.class);
        registerDaoClass(NotificacaoDao.class);
    }

    /**
     * Session scope keeps one object per key, so loading the same row twice in one session returns
     * the same instance.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Uses plain CREATE TABLE, without IF NOT EXISTS, since the database is new when
            // onCreate runs.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS lets each drop pass even when that table is absent; onCreate then rebuilds
            // the schema with empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
