/*
 * Maps RemotePlayStatus objects to REMOTE_PLAY_STATUS rows for greenDAO's AbstractDao. It binds
 * fields into statements on write and rebuilds objects from cursor columns on read. RemoteID is
 * both a Java primitive long and the table's _id primary key, so every insert writes an explicit
 * key and every read returns one. After an insert, updateKeyAfterInsert copies SQLite's row id
 * back into RemoteID, and for an INTEGER PRIMARY KEY column that row id equals the bound value.
 * createTable must have run before any read or write.
 */
package com.branevia.ipbroadcast.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REMOTE_PLAY_STATUS".
*/
public class RemotePlayStatusDao extends AbstractDao<RemotePlayStatus, Long> {

    public static final String TABLENAME = "REMOTE_PLAY_STATUS";

    /**
     * Properties of entity RemotePlayStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks RemoteID as the key; with a long.class type, the key has no null
         * state.
         */
        public final static Property RemoteID = new Property(0, long.class, "RemoteID", true, "_id");
        public final static Property PlayStatus = new Property(1, String.class, "PlayStatus", false, "PLAY_STATUS");
        public final static Property TaskID = new Property(2, String.class, "TaskID", false, "TASK_ID");
        public final static Property Volume = new Property(3, int.class, "Volume", false, "VOLUME");
    }


    public RemotePlayStatusDao(DaoConfig config) {
        super(config);
    }
    
    public RemotePlayStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, and NOT NULL matches the
        // primitive field.
        db.execSQL("CREATE TABLE " + constraint + "\"REMOTE_PLAY_STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: RemoteID
                "\"PLAY_STATUS\" TEXT," + // 1: PlayStatus
                "\"TASK_ID\" TEXT," + // 2: TaskID
                "\"VOLUME\" INTEGER NOT NULL );"); // 3: Volume
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMOTE_PLAY_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RemotePlayStatus entity) {
        // Clearing matters because the statement is reused: when PlayStatus or TaskID is null its
        // binding is skipped, and it must then be NULL rather than the previous entity's text.
        stmt.clearBindings();
        // The key is always bound, so an entity left at the default 0 is written with key 0.
        stmt.bindLong(1, entity.getRemoteID());
 
        String PlayStatus = entity.getPlayStatus();
        if (PlayStatus != null) {
            stmt.bindString(2, PlayStatus);
        }
 
        String TaskID = entity.getTaskID();
        if (TaskID != null) {
            stmt.bindString(3, TaskID);
        }
        stmt.bindLong(4, entity.getVolume());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RemotePlayStatus entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getRemoteID());
 
        String PlayStatus = entity.getPlayStatus();
        if (PlayStatus != null) {
            stmt.bindString(2, PlayStatus);
        }
 
        String TaskID = entity.getTaskID();
        if (TaskID != null) {
            stmt.bindString(3, TaskID);
        }
        stmt.bindLong(4, entity.getVolume());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed, since _id is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RemotePlayStatus readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0 to 3 feed RemoteID, PlayStatus, TaskID and Volume; NULL text
        // columns become null strings.
        RemotePlayStatus entity = new RemotePlayStatus( //
            cursor.getLong(offset + 0), // RemoteID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // PlayStatus
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // TaskID
            cursor.getInt(offset + 3) // Volume
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RemotePlayStatus entity, int offset) {
        entity.setRemoteID(cursor.getLong(offset + 0));
        entity.setPlayStatus(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVolume(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RemotePlayStatus entity, long rowId) {
        // For example, binding RemoteID 12 gives row id 12, so this sets 12 again and returns it.
        entity.setRemoteID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RemotePlayStatus entity) {
        // A null entity gives a null key; otherwise the primitive id is boxed, so the result is
        // never null for a real entity.
        if(entity != null) {
            return entity.getRemoteID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RemotePlayStatus entity) {
        // Every call throws, because the primitive key has no absent state to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
