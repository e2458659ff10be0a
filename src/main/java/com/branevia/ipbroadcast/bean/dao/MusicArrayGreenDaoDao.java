/*
 * Maps MusicArrayGreenDao objects to MUSIC_ARRAY_GREEN_DAO rows for greenDAO's AbstractDao. It
 * binds fields into statements on write and rebuilds objects from cursor columns on read. The
 * table has no primary key, so the key type is Void: readKey and getKey return null, hasKey
 * returns false, and the row id SQLite assigns on insert is not kept in the entity. AUDIO_ID has a
 * secondary index, so queries that filter on Properties.AudioId avoid a full scan. createTable
 * must have run before any read or write.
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
 * DAO for table "MUSIC_ARRAY_GREEN_DAO".
*/
public class MusicArrayGreenDaoDao extends AbstractDao<MusicArrayGreenDao, Void> {

    public static final String TABLENAME = "MUSIC_ARRAY_GREEN_DAO";

    /**
     * Properties of entity MusicArrayGreenDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the cursor offsets used by readEntity; bindValues uses the same
         * order shifted by one, because statement parameters start at 1.
         */
        public final static Property AudioId = new Property(0, int.class, "AudioId", false, "AUDIO_ID");
        public final static Property AudioName = new Property(1, String.class, "AudioName", false, "AUDIO_NAME");
        public final static Property DirID = new Property(2, int.class, "DirID", false, "DIR_ID");
        public final static Property Duration = new Property(3, int.class, "Duration", false, "DURATION");
        public final static Property IsSelected = new Property(4, boolean.class, "isSelected", false, "IS_SELECTED");
    }


    public MusicArrayGreenDaoDao(DaoConfig config) {
        super(config);
    }
    
    public MusicArrayGreenDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix serves both statements, so with ifNotExists true an existing table and index
        // are left alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_ARRAY_GREEN_DAO\" (" + //
                "\"AUDIO_ID\" INTEGER NOT NULL ," + // 0: AudioId
                "\"AUDIO_NAME\" TEXT," + // 1: AudioName
                "\"DIR_ID\" INTEGER NOT NULL ," + // 2: DirID
                "\"DURATION\" INTEGER NOT NULL ," + // 3: Duration
                "\"IS_SELECTED\" INTEGER NOT NULL );"); // 4: isSelected
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MUSIC_ARRAY_GREEN_DAO_AUDIO_ID" +
                " ON MUSIC_ARRAY_GREEN_DAO" +
                " (\"AUDIO_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_ARRAY_GREEN_DAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicArrayGreenDao entity) {
        // Clearing first stops a reused statement from carrying over the previous entity's
        // AudioName when this entity's name is null and its binding is skipped.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAudioId());
 
        String AudioName = entity.getAudioName();
        if (AudioName != null) {
            stmt.bindString(2, AudioName);
        }
        stmt.bindLong(3, entity.getDirID());
        stmt.bindLong(4, entity.getDuration());
        // True becomes 1 and false becomes 0 in the INTEGER column.
        stmt.bindLong(5, entity.getIsSelected() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicArrayGreenDao entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAudioId());
 
        String AudioName = entity.getAudioName();
        if (AudioName != null) {
            stmt.bindString(2, AudioName);
        }
        stmt.bindLong(3, entity.getDirID());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getIsSelected() ? 1L: 0L);
    }
    
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so identity lookups by key are not possible for this
        // entity.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public MusicArrayGreenDao readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0 to 4 feed AudioId, AudioName, DirID, Duration and isSelected; a
        // NULL AUDIO_NAME becomes null, and an IS_SELECTED of 1 becomes true.
        MusicArrayGreenDao entity = new MusicArrayGreenDao( //
            cursor.getInt(offset + 0), // AudioId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // AudioName
            cursor.getInt(offset + 2), // DirID
            cursor.getInt(offset + 3), // Duration
            cursor.getShort(offset + 4) != 0 // isSelected
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MusicArrayGreenDao entity, int offset) {
        // Uses the same mapping as the constructor-based readEntity, but fills an existing object
        // instead of creating one.
        entity.setAudioId(cursor.getInt(offset + 0));
        entity.setAudioName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDirID(cursor.getInt(offset + 2));
        entity.setDuration(cursor.getInt(offset + 3));
        entity.setIsSelected(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(MusicArrayGreenDao entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(MusicArrayGreenDao entity) {
        return null;
    }

    @Override
    public boolean hasKey(MusicArrayGreenDao entity) {
        // Returning false tells AbstractDao that no entity of this type ever carries a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
