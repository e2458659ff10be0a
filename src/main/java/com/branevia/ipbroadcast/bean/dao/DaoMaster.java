/*
 * Sets up the greenDAO database layer at schema version 7 for twelve entity tables. Static helpers
 * create or drop every table. The open helper creates the tables on first open, and the
 * development helper wipes and recreates them on upgrade. The constructor registers each DAO class
 * so that newSession can hand the collected configs to a DaoSession, and newDevSession chains
 * these steps together.
 */
package com.branevia.ipbroadcast.bean.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 7): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the open helper and to the base master; raising it sends an existing database
     * through onUpgrade, which in DevOpenHelper drops all data.
     */
    public static final int SCHEMA_VERSION = 7;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // onCreate calls this with ifNotExists false, so each CREATE TABLE fails if its table
        // already exists; passing true lets the call be repeated.
        DirArrayGreenDaoDao.createTable(db, ifNotExists);
        DisplayPropsDaoDao.createTable(db, ifNotExists);
        EndPointAdditionalPropBeanDao.createTable(db, ifNotExists);
        EndpointArrayBeanDao.createTable(db, ifNotExists);
        EngineDaoDao.createTable(db, ifNotExists);
        GroupArrayBeanDao.createTable(db, ifNotExists);
        MusicArrayGreenDaoDao.createTable(db, ifNotExists);
        RemotePlayStatusDao.createTable(db, ifNotExists);
        RemoteTaskInfoGreenDaoDao.createTable(db, ifNotExists);
        TaskPriorityBeanDao.createTable(db, ifNotExists);
        TerminalBeanDao.createTable(db, ifNotExists);
        UserInfoBeanDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DirArrayGreenDaoDao.dropTable(db, ifExists);
        DisplayPropsDaoDao.dropTable(db, ifExists);
        EndPointAdditionalPropBeanDao.dropTable(db, ifExists);
        EndpointArrayBeanDao.dropTable(db, ifExists);
        EngineDaoDao.dropTable(db, ifExists);
        GroupArrayBeanDao.dropTable(db, ifExists);
        MusicArrayGreenDaoDao.dropTable(db, ifExists);
        RemotePlayStatusDao.dropTable(db, ifExists);
        RemoteTaskInfoGreenDaoDao.dropTable(db, ifExists);
        TaskPriorityBeanDao.dropTable(db, ifExists);
        TerminalBeanDao.dropTable(db, ifExists);
        UserInfoBeanDao.dropTable(db, ifExists);
    }
    
    /**
     * Subclasses decide how upgrades are handled; this class only adds table creation when the
     * database is first opened.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true so that missing tables are skipped. It must run before
            // onCreate, because createAllTables(false) there would fail on any table still
            // present.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Opens a writable database through DevOpenHelper, so a version change erases the data. It
     * then wraps the database in a DaoMaster and returns a session with the default Session
     * identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Every DAO class that DaoSession uses must be registered here: DaoSession looks each one up
     * in daoConfigMap and clones it, and a missing entry yields null and a NullPointerException
     * there.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DirArrayGreenDaoDao.class);
        registerDaoClass(DisplayPropsDaoDao.class);
        registerDaoClass(EndPointAdditionalPropBeanDao.class);
        registerDaoClass(EndpointArrayBeanDao.class);
        registerDaoClass(EngineDaoDao.class);
        registerDaoClass(GroupArrayBeanDao.class);
        registerDaoClass(MusicArrayGreenDaoDao.class);
        registerDaoClass(RemotePlayStatusDao.class);
        registerDaoClass(RemoteTaskInfoGreenDaoDao.class);
        registerDaoClass(TaskPriorityBeanDao.class);
        registerDaoClass(TerminalBeanDao.class);
        registerDaoClass(UserInfoBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
