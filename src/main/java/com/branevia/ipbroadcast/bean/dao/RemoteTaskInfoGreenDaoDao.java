/*
 * Maps RemoteTaskInfoGreenDao objects to the REMOTE_TASK_INFO_GREEN_DAO SQLite table through
 * greenDAO's AbstractDao, keyed by RemoteID stored in the _id column. Each entry in Properties has
 * an ordinal, and that ordinal fixes three things: the column's position in createTable, its bind
 * index minus one in both bindValues overloads, and its cursor offset in readKey and readEntity.
 * Writes go from an entity to a statement through bindValues. Reads go from a cursor either to a
 * new entity through the constructor or to an existing one through the setters. After an insert,
 * updateKeyAfterInsert writes the new row id back into the entity.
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
 * DAO for table "REMOTE_TASK_INFO_GREEN_DAO".
*/
public class RemoteTaskInfoGreenDaoDao extends AbstractDao<RemoteTaskInfoGreenDao, Long> {

    public static final String TABLENAME = "REMOTE_TASK_INFO_GREEN_DAO";

    /**
     * Properties of entity RemoteTaskInfoGreenDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, the Java type, the field name, a primary-key flag and
         * the column name. The ordinals 0 to 24 must stay in the same order as the table columns
         * and the cursor offsets below.
         */
        public final static Property EndPointGroupIDs = new Property(0, String.class, "EndPointGroupIDs", false, "END_POINT_GROUP_IDS");
        public final static Property EndPointIDs = new Property(1, String.class, "EndPointIDs", false, "END_POINT_IDS");
        public final static Property MusicGroupIDs = new Property(2, String.class, "MusicGroupIDs", false, "MUSIC_GROUP_IDS");
        public final static Property MusicIDs = new Property(3, String.class, "MusicIDs", false, "MUSIC_IDS");
        public final static Property TaskName = new Property(4, String.class, "TaskName", false, "TASK_NAME");
        public final static Property TaskID = new Property(5, String.class, "TaskID", false, "TASK_ID");
        public final static Property SongName = new Property(6, String.class, "songName", false, "SONG_NAME");
        public final static Property Tts_context = new Property(7, String.class, "tts_context", false, "TTS_CONTEXT");
        public final static Property PlayStatus = new Property(8, String.class, "playStatus", false, "PLAY_STATUS");
        public final static Property Play_model = new Property(9, String.class, "play_model", false, "PLAY_MODEL");
        /**
         * This is the only property marked as the primary key; it maps RemoteID to the _id column,
         * and its ordinal 10 is the offset that readKey reads.
         */
        public final static Property RemoteID = new Property(10, long.class, "RemoteID", true, "_id");
        public final static Property TaskType = new Property(11, String.class, "TaskType", false, "TASK_TYPE");
        public final static Property Volume = new Property(12, int.class, "Volume", false, "VOLUME");
        public final static Property Priority = new Property(13, int.class, "Priority", false, "PRIORITY");
        public final static Property Tts_voice = new Property(14, int.class, "tts_voice", false, "TTS_VOICE");
        public final static Property Tts_times = new Property(15, int.class, "tts_times", false, "TTS_TIMES");
        public final static Property Tts_speed = new Property(16, int.class, "tts_speed", false, "TTS_SPEED");
        public final static Property Display_prop = new Property(17, int.class, "display_prop", false, "DISPLAY_PROP");
        public final static Property Stay_time = new Property(18, int.class, "stay_time", false, "STAY_TIME");
        public final static Property Enable_led = new Property(19, int.class, "enable_led", false, "ENABLE_LED");
        public final static Property Enable_play = new Property(20, int.class, "enable_play", false, "ENABLE_PLAY");
        public final static Property PlaySongPosition = new Property(21, int.class, "playSongPosition", false, "PLAY_SONG_POSITION");
        public final static Property SongNum = new Property(22, int.class, "songNum", false, "SONG_NUM");
        public final static Property IsDeleteStatus = new Property(23, boolean.class, "isDeleteStatus", false, "IS_DELETE_STATUS");
        public final static Property IsSelect = new Property(24, boolean.class, "isSelect", false, "IS_SELECT");
    }


    public RemoteTaskInfoGreenDaoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This differs from the one-argument constructor only in also handing the DaoSession to
     * AbstractDao.
     */
    public RemoteTaskInfoGreenDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS, so running
        // it against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // String columns are nullable TEXT, while every int and boolean column is INTEGER NOT
        // NULL, matching the primitive fields that cannot be null. Because _id is declared INTEGER
        // PRIMARY KEY, SQLite uses it as the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"REMOTE_TASK_INFO_GREEN_DAO\" (" +
                "\"END_POINT_GROUP_IDS\" TEXT," + // 0: EndPointGroupIDs
                "\"END_POINT_IDS\" TEXT," + // 1: EndPointIDs
                "\"MUSIC_GROUP_IDS\" TEXT," + // 2: MusicGroupIDs
                "\"MUSIC_IDS\" TEXT," + // 3: MusicIDs
                "\"TASK_NAME\" TEXT," + // 4: TaskName
                "\"TASK_ID\" TEXT," + // 5: TaskID
                "\"SONG_NAME\" TEXT," + // 6: songName
                "\"TTS_CONTEXT\" TEXT," + // 7: tts_context
                "\"PLAY_STATUS\" TEXT," + // 8: playStatus
                "\"PLAY_MODEL\" TEXT," + // 9: play_model
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 10: RemoteID
                "\"TASK_TYPE\" TEXT," + // 11: TaskType
                "\"VOLUME\" INTEGER NOT NULL ," + // 12: Volume
                "\"PRIORITY\" INTEGER NOT NULL ," + // 13: Priority
                "\"TTS_VOICE\" INTEGER NOT NULL ," + // 14: tts_voice
                "\"TTS_TIMES\" INTEGER NOT NULL ," + // 15: tts_times
                "\"TTS_SPEED\" INTEGER NOT NULL ," + // 16: tts_speed
                "\"DISPLAY_PROP\" INTEGER NOT NULL ," + // 17: display_prop
                "\"STAY_TIME\" INTEGER NOT NULL ," + // 18: stay_time
                "\"ENABLE_LED\" INTEGER NOT NULL ," + // 19: enable_led
                "\"ENABLE_PLAY\" INTEGER NOT NULL ," + // 20: enable_play
                "\"PLAY_SONG_POSITION\" INTEGER NOT NULL ," + // 21: playSongPosition
                "\"SONG_NUM\" INTEGER NOT NULL ," + // 22: songNum
                "\"IS_DELETE_STATUS\" INTEGER NOT NULL ," + // 23: isDeleteStatus
                "\"IS_SELECT\" INTEGER NOT NULL );"); // 24: isSelect
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes execSQL raise an SQL
        // error instead of being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMOTE_TASK_INFO_GREEN_DAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RemoteTaskInfoGreenDao entity) {
        // The bindings are cleared first because null strings below are skipped rather than bound;
        // the clear makes each skipped slot go out as NULL instead of any value left from an
        // earlier binding.
        stmt.clearBindings();
 
        String EndPointGroupIDs = entity.getEndPointGroupIDs();
        if (EndPointGroupIDs != null) {
            // Bind indexes start at 1, so each index is the Property ordinal plus one; here
            // ordinal 0 binds to index 1, and ordinal 24 binds to index 25.
            stmt.bindString(1, EndPointGroupIDs);
        }
 
        String EndPointIDs = entity.getEndPointIDs();
        if (EndPointIDs != null) {
            stmt.bindString(2, EndPointIDs);
        }
 
        String MusicGroupIDs = entity.getMusicGroupIDs();
        if (MusicGroupIDs != null) {
            stmt.bindString(3, MusicGroupIDs);
        }
 
        String MusicIDs = entity.getMusicIDs();
        if (MusicIDs != null) {
            stmt.bindString(4, MusicIDs);
        }
 
        String TaskName = entity.getTaskName();
        if (TaskName != null) {
            stmt.bindString(5, TaskName);
        }
 
        String TaskID = entity.getTaskID();
        if (TaskID != null) {
            stmt.bindString(6, TaskID);
        }
 
        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(7, songName);
        }
 
        String tts_context = entity.getTts_context();
        if (tts_context != null) {
            stmt.bindString(8, tts_context);
        }
 
        String playStatus = entity.getPlayStatus();
        if (playStatus != null) {
            stmt.bindString(9, playStatus);
        }
 
        String play_model = entity.getPlay_model();
        if (play_model != null) {
            stmt.bindString(10, play_model);
        }
        // RemoteID is a primitive, so it is always bound; an entity whose id was never set is
        // written with _id 0.
        stmt.bindLong(11, entity.getRemoteID());
 
        String TaskType = entity.getTaskType();
        if (TaskType != null) {
            stmt.bindString(12, TaskType);
        }
        // Each int is widened to long by bindLong, which loses no value.
        stmt.bindLong(13, entity.getVolume());
        stmt.bindLong(14, entity.getPriority());
        stmt.bindLong(15, entity.getTts_voice());
        stmt.bindLong(16, entity.getTts_times());
        stmt.bindLong(17, entity.getTts_speed());
        stmt.bindLong(18, entity.getDisplay_prop());
        stmt.bindLong(19, entity.getStay_time());
        stmt.bindLong(20, entity.getEnable_led());
        stmt.bindLong(21, entity.getEnable_play());
        stmt.bindLong(22, entity.getPlaySongPosition());
        stmt.bindLong(23, entity.getSongNum());
        // Booleans are stored as 1 for true and 0 for false, which is what the != 0 test in
        // readEntity expects.
        stmt.bindLong(24, entity.getIsDeleteStatus() ? 1L: 0L);
        stmt.bindLong(25, entity.getIsSelect() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RemoteTaskInfoGreenDao entity) {
        // This makes the same bindings as the DatabaseStatement overload, but for Android's
        // SQLiteStatement type. The two must be changed together, or rows written through one path
        // would differ from rows written through the other.
        stmt.clearBindings();
 
        String EndPointGroupIDs = entity.getEndPointGroupIDs();
        if (EndPointGroupIDs != null) {
            stmt.bindString(1, EndPointGroupIDs);
        }
 
        String EndPointIDs = entity.getEndPointIDs();
        if (EndPointIDs != null) {
            stmt.bindString(2, EndPointIDs);
        }
 
        String MusicGroupIDs = entity.getMusicGroupIDs();
        if (MusicGroupIDs != null) {
            stmt.bindString(3, MusicGroupIDs);
        }
 
        String MusicIDs = entity.getMusicIDs();
        if (MusicIDs != null) {
            stmt.bindString(4, MusicIDs);
        }
 
        String TaskName = entity.getTaskName();
        if (TaskName != null) {
            stmt.bindString(5, TaskName);
        }
 
        String TaskID = entity.getTaskID();
        if (TaskID != null) {
            stmt.bindString(6, TaskID);
        }
 
        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(7, songName);
        }
 
        String tts_context = entity.getTts_context();
        if (tts_context != null) {
            stmt.bindString(8, tts_context);
        }
 
        String playStatus = entity.getPlayStatus();
        if (playStatus != null) {
            stmt.bindString(9, playStatus);
        }
 
        String play_model = entity.getPlay_model();
        if (play_model != null) {
            stmt.bindString(10, play_model);
        }
        stmt.bindLong(11, entity.getRemoteID());
 
        String TaskType = entity.getTaskType();
        if (TaskType != null) {
            stmt.bindString(12, TaskType);
        }
        stmt.bindLong(13, entity.getVolume());
        stmt.bindLong(14, entity.getPriority());
        stmt.bindLong(15, entity.getTts_voice());
        stmt.bindLong(16, entity.getTts_times());
        stmt.bindLong(17, entity.getTts_speed());
        stmt.bindLong(18, entity.getDisplay_prop());
        stmt.bindLong(19, entity.getStay_time());
        stmt.bindLong(20, entity.getEnable_led());
        stmt.bindLong(21, entity.getEnable_play());
        stmt.bindLong(22, entity.getPlaySongPosition());
        stmt.bindLong(23, entity.getSongNum());
        stmt.bindLong(24, entity.getIsDeleteStatus() ? 1L: 0L);
        stmt.bindLong(25, entity.getIsSelect() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at ordinal 10, so when the entity's columns start at offset 0 it is read from
        // column 10. With an offset of 3, every read shifts by three and the key comes from column
        // 13.
        return cursor.getLong(offset + 10);
    }    

    @Override
    public RemoteTaskInfoGreenDao readEntity(Cursor cursor, int offset) {
        // Arguments are passed in constructor order, which is the ordinal order. Each nullable
        // string column is checked with isNull first, so a NULL column gives an explicit null
        // field; the NOT NULL integer columns are read directly.
        RemoteTaskInfoGreenDao entity = new RemoteTaskInfoGreenDao(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // EndPointGroupIDs
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // EndPointIDs
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // MusicGroupIDs
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // MusicIDs
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // TaskName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // TaskID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // songName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tts_context
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // playStatus
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // play_model
            cursor.getLong(offset + 10), // RemoteID
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // TaskType
            cursor.getInt(offset + 12), // Volume
            cursor.getInt(offset + 13), // Priority
            cursor.getInt(offset + 14), // tts_voice
            cursor.getInt(offset + 15), // tts_times
            cursor.getInt(offset + 16), // tts_speed
            cursor.getInt(offset + 17), // display_prop
            cursor.getInt(offset + 18), // stay_time
            cursor.getInt(offset + 19), // enable_led
            cursor.getInt(offset + 20), // enable_play
            cursor.getInt(offset + 21), // playSongPosition
            cursor.getInt(offset + 22), // songNum
            cursor.getShort(offset + 23) != 0, // isDeleteStatus
            cursor.getShort(offset + 24) != 0 // isSelect
        );
        return entity;
    }
     
    /**
     * This fills an existing instance field by field, using the same offsets and null handling as
     * the constructor-based readEntity, so an entity already held by a caller can be refreshed in
     * place.
     */
    @Override
    public void readEntity(Cursor cursor, RemoteTaskInfoGreenDao entity, int offset) {
        entity.setEndPointGroupIDs(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEndPointIDs(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMusicGroupIDs(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMusicIDs(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTaskName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTaskID(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSongName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTts_context(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlayStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPlay_model(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRemoteID(cursor.getLong(offset + 10));
        entity.setTaskType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVolume(cursor.getInt(offset + 12));
        entity.setPriority(cursor.getInt(offset + 13));
        entity.setTts_voice(cursor.getInt(offset + 14));
        entity.setTts_times(cursor.getInt(offset + 15));
        entity.setTts_speed(cursor.getInt(offset + 16));
        entity.setDisplay_prop(cursor.getInt(offset + 17));
        entity.setStay_time(cursor.getInt(offset + 18));
        entity.setEnable_led(cursor.getInt(offset + 19));
        entity.setEnable_play(cursor.getInt(offset + 20));
        entity.setPlaySongPosition(cursor.getInt(offset + 21));
        entity.setSongNum(cursor.getInt(offset + 22));
        // The flags are read as shorts and any nonzero value counts as true, matching the 1 and 0
        // written by bindValues.
        entity.setIsDeleteStatus(cursor.getShort(offset + 23) != 0);
        entity.setIsSelect(cursor.getShort(offset + 24) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RemoteTaskInfoGreenDao entity, long rowId) {
        // This copies the row id that SQLite assigned back into the entity, so after an insert
        // getRemoteID matches the stored _id; the same value is returned as the key.
        entity.setRemoteID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RemoteTaskInfoGreenDao entity) {
        // A null entity gives null. Otherwise the primitive RemoteID is boxed to a Long that is
        // never null, so an entity whose id was never set returns 0.
        if(entity != null) {
            return entity.getRemoteID();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(RemoteTaskInfoGreenDao entity) {
        // This always throws, whatever the entity, so no caller can get an answer from this DAO
        // about whether an entity has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to run updates on this entity type.
        return true;
    }
    
}
