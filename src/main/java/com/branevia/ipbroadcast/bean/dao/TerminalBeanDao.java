/*
 * Maps TerminalBean objects to rows of the SQLite table TERMINAL_BEAN and back, plugging into
 * greenDAO's AbstractDao, which drives these hooks during inserts, updates, loads and queries.
 * Four places share one column order: the Properties ordinals, the CREATE TABLE column list, the
 * 1-based bind indexes in both bindValues overloads, and the cursor offsets in readKey and both
 * readEntity methods. A column is always bound at its ordinal plus one and read at offset plus its
 * ordinal, so adding, removing or reordering a field means changing all four together. The long
 * _id column is the key: SQLite assigns it on insert when the entity has none, and
 * updateKeyAfterInsert copies it back into the entity.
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
 * DAO for table "TERMINAL_BEAN".
*/
public class TerminalBeanDao extends AbstractDao<TerminalBean, Long> {

    /**
     * Table name shared with createTable and dropTable, which repeat it in their SQL text, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "TERMINAL_BEAN";

    /**
     * Properties of entity TerminalBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; the fourth argument true marks it as the key, and the
         * column name _id differs from the Java name id, unlike the other columns, which use upper
         * snake case of the field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlarmChannel = new Property(1, String.class, "AlarmChannel", false, "ALARM_CHANNEL");
        public final static Property Brightness = new Property(2, String.class, "Brightness", false, "BRIGHTNESS");
        public final static Property CallCode = new Property(3, String.class, "CallCode", false, "CALL_CODE");
        public final static Property EQ0 = new Property(4, String.class, "EQ0", false, "EQ0");
        public final static Property EQ1 = new Property(5, String.class, "EQ1", false, "EQ1");
        public final static Property EQ2 = new Property(6, String.class, "EQ2", false, "EQ2");
        public final static Property EQ3 = new Property(7, String.class, "EQ3", false, "EQ3");
        public final static Property EQ4 = new Property(8, String.class, "EQ4", false, "EQ4");
        /**
         * From this ordinal on, fields of type int and long map to NOT NULL INTEGER columns, so
         * the read methods call getInt or getLong without an isNull check, while String fields
         * stay nullable TEXT and are checked.
         */
        public final static Property DisableFlag = new Property(9, int.class, "DisableFlag", false, "DISABLE_FLAG");
        public final static Property EightZone = new Property(10, int.class, "EightZone", false, "EIGHT_ZONE");
        public final static Property EnableFlag = new Property(11, int.class, "EnableFlag", false, "ENABLE_FLAG");
        /**
         * EndpointID is the only primitive long column besides the key; it is written with
         * bindLong and read back with getLong, so values above the int range keep their full
         * width.
         */
        public final static Property EndpointID = new Property(12, long.class, "EndpointID", false, "ENDPOINT_ID");
        public final static Property EndpointIP = new Property(13, String.class, "EndpointIP", false, "ENDPOINT_IP");
        public final static Property EndpointName = new Property(14, String.class, "EndpointName", false, "ENDPOINT_NAME");
        public final static Property EndpointType = new Property(15, int.class, "EndpointType", false, "ENDPOINT_TYPE");
        public final static Property EndpointVersion = new Property(16, String.class, "EndpointVersion", false, "ENDPOINT_VERSION");
        public final static Property FreezeEndTime = new Property(17, String.class, "FreezeEndTime", false, "FREEZE_END_TIME");
        public final static Property FreezeStartTime = new Property(18, String.class, "FreezeStartTime", false, "FREEZE_START_TIME");
        public final static Property LightModeID = new Property(19, String.class, "LightModeID", false, "LIGHT_MODE_ID");
        public final static Property PowerControl = new Property(20, String.class, "PowerControl", false, "POWER_CONTROL");
        public final static Property ProxyServerID = new Property(21, String.class, "ProxyServerID", false, "PROXY_SERVER_ID");
        public final static Property ProxyServerIP = new Property(22, String.class, "ProxyServerIP", false, "PROXY_SERVER_IP");
        public final static Property ProxyServerName = new Property(23, String.class, "ProxyServerName", false, "PROXY_SERVER_NAME");
        public final static Property ShortOutput = new Property(24, String.class, "ShortOutput", false, "SHORT_OUTPUT");
        public final static Property Status = new Property(25, int.class, "Status", false, "STATUS");
        public final static Property TaskID = new Property(26, String.class, "TaskID", false, "TASK_ID");
        public final static Property TaskName = new Property(27, String.class, "TaskName", false, "TASK_NAME");
        public final static Property TaskType = new Property(28, int.class, "TaskType", false, "TASK_TYPE");
        public final static Property TimeMode = new Property(29, String.class, "TimeMode", false, "TIME_MODE");
        public final static Property Volume = new Property(30, int.class, "Volume", false, "VOLUME");
        /**
         * Both boolean properties are stored as INTEGER 0 or 1, because SQLite has no boolean
         * type; bindValues converts them and the read methods turn any non-zero value back into
         * true.
         */
        public final static Property IsSelected = new Property(31, boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property IsMusicSelected = new Property(32, boolean.class, "isMusicSelected", false, "IS_MUSIC_SELECTED");
    }


    /**
     * Builds the DAO from its table config alone, with no session, so entities it loads have no
     * DaoSession attached.
     */
    public TerminalBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO tied to a DaoSession, the usual path when a session creates its DAOs.
     */
    public TerminalBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run on
        // every start without failing when the table already exists; with false SQLite reports an
        // error for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, given in the trailing comments,
        // because rows are read by position; the primitive fields are declared NOT NULL, while the
        // TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TERMINAL_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ALARM_CHANNEL\" TEXT," + // 1: AlarmChannel
                "\"BRIGHTNESS\" TEXT," + // 2: Brightness
                "\"CALL_CODE\" TEXT," + // 3: CallCode
                "\"EQ0\" TEXT," + // 4: EQ0
                "\"EQ1\" TEXT," + // 5: EQ1
                "\"EQ2\" TEXT," + // 6: EQ2
                "\"EQ3\" TEXT," + // 7: EQ3
                "\"EQ4\" TEXT," + // 8: EQ4
                "\"DISABLE_FLAG\" INTEGER NOT NULL ," + // 9: DisableFlag
                "\"EIGHT_ZONE\" INTEGER NOT NULL ," + // 10: EightZone
                "\"ENABLE_FLAG\" INTEGER NOT NULL ," + // 11: EnableFlag
                "\"ENDPOINT_ID\" INTEGER NOT NULL ," + // 12: EndpointID
                "\"ENDPOINT_IP\" TEXT," + // 13: EndpointIP
                "\"ENDPOINT_NAME\" TEXT," + // 14: EndpointName
                "\"ENDPOINT_TYPE\" INTEGER NOT NULL ," + // 15: EndpointType
                "\"ENDPOINT_VERSION\" TEXT," + // 16: EndpointVersion
                "\"FREEZE_END_TIME\" TEXT," + // 17: FreezeEndTime
                "\"FREEZE_START_TIME\" TEXT," + // 18: FreezeStartTime
                "\"LIGHT_MODE_ID\" TEXT," + // 19: LightModeID
                "\"POWER_CONTROL\" TEXT," + // 20: PowerControl
                "\"PROXY_SERVER_ID\" TEXT," + // 21: ProxyServerID
                "\"PROXY_SERVER_IP\" TEXT," + // 22: ProxyServerIP
                "\"PROXY_SERVER_NAME\" TEXT," + // 23: ProxyServerName
                "\"SHORT_OUTPUT\" TEXT," + // 24: ShortOutput
                "\"STATUS\" INTEGER NOT NULL ," + // 25: Status
                "\"TASK_ID\" TEXT," + // 26: TaskID
                "\"TASK_NAME\" TEXT," + // 27: TaskName
                "\"TASK_TYPE\" INTEGER NOT NULL ," + // 28: TaskType
                "\"TIME_MODE\" TEXT," + // 29: TimeMode
                "\"VOLUME\" INTEGER NOT NULL ," + // 30: Volume
                "\"IS_SELECTED\" INTEGER NOT NULL ," + // 31: isSelected
                "\"IS_MUSIC_SELECTED\" INTEGER NOT NULL );"); // 32: isMusicSelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite report an error;
        // with true the call does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TERMINAL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TerminalBean entity) {
        // Clearing first matters because the statement is reused across entities: a null String
        // below is simply skipped, and only after clearBindings does that skipped parameter become
        // SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so on insert SQLite's AUTOINCREMENT picks the next
        // _id; a non-null id is written as given and must not clash with an existing row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each nullable String follows the same pattern, bound at ordinal plus one, for example
        // AlarmChannel with ordinal 1 at index 2; a null value is skipped and ends up as NULL in
        // the row.
        String AlarmChannel = entity.getAlarmChannel();
        if (AlarmChannel != null) {
            stmt.bindString(2, AlarmChannel);
        }
 
        String Brightness = entity.getBrightness();
        if (Brightness != null) {
            stmt.bindString(3, Brightness);
        }
 
        String CallCode = entity.getCallCode();
        if (CallCode != null) {
            stmt.bindString(4, CallCode);
        }
 
        String EQ0 = entity.getEQ0();
        if (EQ0 != null) {
            stmt.bindString(5, EQ0);
        }
 
        String EQ1 = entity.getEQ1();
        if (EQ1 != null) {
            stmt.bindString(6, EQ1);
        }
 
        String EQ2 = entity.getEQ2();
        if (EQ2 != null) {
            stmt.bindString(7, EQ2);
        }
 
        String EQ3 = entity.getEQ3();
        if (EQ3 != null) {
            stmt.bindString(8, EQ3);
        }
 
        String EQ4 = entity.getEQ4();
        if (EQ4 != null) {
            stmt.bindString(9, EQ4);
        }
        // Primitive fields are bound unconditionally, since they cannot be null and their columns
        // are NOT NULL; int values widen to long here.
        stmt.bindLong(10, entity.getDisableFlag());
        stmt.bindLong(11, entity.getEightZone());
        stmt.bindLong(12, entity.getEnableFlag());
        stmt.bindLong(13, entity.getEndpointID());
 
        String EndpointIP = entity.getEndpointIP();
        if (EndpointIP != null) {
            stmt.bindString(14, EndpointIP);
        }
 
        String EndpointName = entity.getEndpointName();
        if (EndpointName != null) {
            stmt.bindString(15, EndpointName);
        }
        stmt.bindLong(16, entity.getEndpointType());
 
        String EndpointVersion = entity.getEndpointVersion();
        if (EndpointVersion != null) {
            stmt.bindString(17, EndpointVersion);
        }
 
        String FreezeEndTime = entity.getFreezeEndTime();
        if (FreezeEndTime != null) {
            stmt.bindString(18, FreezeEndTime);
        }
 
        String FreezeStartTime = entity.getFreezeStartTime();
        if (FreezeStartTime != null) {
            stmt.bindString(19, FreezeStartTime);
        }
 
        String LightModeID = entity.getLightModeID();
        if (LightModeID != null) {
            stmt.bindString(20, LightModeID);
        }
 
        String PowerControl = entity.getPowerControl();
        if (PowerControl != null) {
            stmt.bindString(21, PowerControl);
        }
 
        String ProxyServerID = entity.getProxyServerID();
        if (ProxyServerID != null) {
            stmt.bindString(22, ProxyServerID);
        }
 
        String ProxyServerIP = entity.getProxyServerIP();
        if (ProxyServerIP != null) {
            stmt.bindString(23, ProxyServerIP);
        }
 
        String ProxyServerName = entity.getProxyServerName();
        if (ProxyServerName != null) {
            stmt.bindString(24, ProxyServerName);
        }
 
        String ShortOutput = entity.getShortOutput();
        if (ShortOutput != null) {
            stmt.bindString(25, ShortOutput);
        }
        stmt.bindLong(26, entity.getStatus());
 
        String TaskID = entity.getTaskID();
        if (TaskID != null) {
            stmt.bindString(27, TaskID);
        }
 
        String TaskName = entity.getTaskName();
        if (TaskName != null) {
            stmt.bindString(28, TaskName);
        }
        stmt.bindLong(29, entity.getTaskType());
 
        String TimeMode = entity.getTimeMode();
        if (TimeMode != null) {
            stmt.bindString(30, TimeMode);
        }
        stmt.bindLong(31, entity.getVolume());
        // Booleans become 1L or 0L so the stored value matches what the read methods test with !=
        // 0.
        stmt.bindLong(32, entity.getIsSelected() ? 1L: 0L);
        stmt.bindLong(33, entity.getIsMusicSelected() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TerminalBean entity) {
        // Same binding as the DatabaseStatement overload, but against Android's SQLiteStatement
        // directly; the two must stay identical in order and null handling, or rows would differ
        // depending on which statement type greenDAO passes in.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String AlarmChannel = entity.getAlarmChannel();
        if (AlarmChannel != null) {
            stmt.bindString(2, AlarmChannel);
        }
 
        String Brightness = entity.getBrightness();
        if (Brightness != null) {
            stmt.bindString(3, Brightness);
        }
 
        String CallCode = entity.getCallCode();
        if (CallCode != null) {
            stmt.bindString(4, CallCode);
        }
 
        String EQ0 = entity.getEQ0();
        if (EQ0 != null) {
            stmt.bindString(5, EQ0);
        }
 
        String EQ1 = entity.getEQ1();
        if (EQ1 != null) {
            stmt.bindString(6, EQ1);
        }
 
        String EQ2 = entity.getEQ2();
        if (EQ2 != null) {
            stmt.bindString(7, EQ2);
        }
 
        String EQ3 = entity.getEQ3();
        if (EQ3 != null) {
            stmt.bindString(8, EQ3);
        }
 
        String EQ4 = entity.getEQ4();
        if (EQ4 != null) {
            stmt.bindString(9, EQ4);
        }
        stmt.bindLong(10, entity.getDisableFlag());
        stmt.bindLong(11, entity.getEightZone());
        stmt.bindLong(12, entity.getEnableFlag());
        stmt.bindLong(13, entity.getEndpointID());
 
        String EndpointIP = entity.getEndpointIP();
        if (EndpointIP != null) {
            stmt.bindString(14, EndpointIP);
        }
 
        String EndpointName = entity.getEndpointName();
        if (EndpointName != null) {
            stmt.bindString(15, EndpointName);
        }
        stmt.bindLong(16, entity.getEndpointType());
 
        String EndpointVersion = entity.getEndpointVersion();
        if (EndpointVersion != null) {
            stmt.bindString(17, EndpointVersion);
        }
 
        String FreezeEndTime = entity.getFreezeEndTime();
        if (FreezeEndTime != null) {
            stmt.bindString(18, FreezeEndTime);
        }
 
        String FreezeStartTime = entity.getFreezeStartTime();
        if (FreezeStartTime != null) {
            stmt.bindString(19, FreezeStartTime);
        }
 
        String LightModeID = entity.getLightModeID();
        if (LightModeID != null) {
            stmt.bindString(20, LightModeID);
        }
 
        String PowerControl = entity.getPowerControl();
        if (PowerControl != null) {
            stmt.bindString(21, PowerControl);
        }
 
        String ProxyServerID = entity.getProxyServerID();
        if (ProxyServerID != null) {
            stmt.bindString(22, ProxyServerID);
        }
 
        String ProxyServerIP = entity.getProxyServerIP();
        if (ProxyServerIP != null) {
            stmt.bindString(23, ProxyServerIP);
        }
 
        String ProxyServerName = entity.getProxyServerName();
        if (ProxyServerName != null) {
            stmt.bindString(24, ProxyServerName);
        }
 
        String ShortOutput = entity.getShortOutput();
        if (ShortOutput != null) {
            stmt.bindString(25, ShortOutput);
        }
        stmt.bindLong(26, entity.getStatus());
 
        String TaskID = entity.getTaskID();
        if (TaskID != null) {
            stmt.bindString(27, TaskID);
        }
 
        String TaskName = entity.getTaskName();
        if (TaskName != null) {
            stmt.bindString(28, TaskName);
        }
        stmt.bindLong(29, entity.getTaskType());
 
        String TimeMode = entity.getTimeMode();
        if (TimeMode != null) {
            stmt.bindString(30, TimeMode);
        }
        stmt.bindLong(31, entity.getVolume());
        stmt.bindLong(32, entity.getIsSelected() ? 1L: 0L);
        stmt.bindLong(33, entity.getIsMusicSelected() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset plus 0; the offset lets this work when the cursor row starts with
        // columns of another table, as in a join, and a NULL _id gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TerminalBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its all-fields constructor, whose argument order must follow
        // the column order; with offset 5, for example, Volume (ordinal 30) would be read from
        // cursor column 35 and EndpointID from column 17.
        TerminalBean entity = new TerminalBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // AlarmChannel
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Brightness
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // CallCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // EQ0
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // EQ1
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // EQ2
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // EQ3
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // EQ4
            cursor.getInt(offset + 9), // DisableFlag
            cursor.getInt(offset + 10), // EightZone
            cursor.getInt(offset + 11), // EnableFlag
            cursor.getLong(offset + 12), // EndpointID
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // EndpointIP
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // EndpointName
            cursor.getInt(offset + 15), // EndpointType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // EndpointVersion
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // FreezeEndTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // FreezeStartTime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // LightModeID
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // PowerControl
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // ProxyServerID
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // ProxyServerIP
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // ProxyServerName
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // ShortOutput
            cursor.getInt(offset + 25), // Status
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // TaskID
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // TaskName
            cursor.getInt(offset + 28), // TaskType
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // TimeMode
            cursor.getInt(offset + 30), // Volume
            cursor.getShort(offset + 31) != 0, // isSelected
            cursor.getShort(offset + 32) != 0 // isMusicSelected
        );
        // The entity is returned without being stored anywhere here; any identity caching happens
        // in AbstractDao around this call.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TerminalBean entity, int offset) {
        // Refreshes an existing entity in place instead of creating one, so every field, including
        // the id, is overwritten from the cursor row, and nullable columns that hold NULL set the
        // field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlarmChannel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBrightness(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCallCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEQ0(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEQ1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEQ2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEQ3(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEQ4(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // The NOT NULL int columns are read without an isNull check; EndpointID two lines below
        // uses getLong so its full 64-bit value survives.
        entity.setDisableFlag(cursor.getInt(offset + 9));
        entity.setEightZone(cursor.getInt(offset + 10));
        entity.setEnableFlag(cursor.getInt(offset + 11));
        entity.setEndpointID(cursor.getLong(offset + 12));
        entity.setEndpointIP(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEndpointName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEndpointType(cursor.getInt(offset + 15));
        entity.setEndpointVersion(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFreezeEndTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFreezeStartTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLightModeID(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPowerControl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setProxyServerID(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setProxyServerIP(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setProxyServerName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setShortOutput(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setStatus(cursor.getInt(offset + 25));
        entity.setTaskID(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setTaskName(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setTaskType(cursor.getInt(offset + 28));
        entity.setTimeMode(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setVolume(cursor.getInt(offset + 30));
        // The INTEGER is read as a short and compared with zero, so any non-zero stored value, not
        // just 1, comes back as true.
        entity.setIsSelected(cursor.getShort(offset + 31) != 0);
        entity.setIsMusicSelected(cursor.getShort(offset + 32) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TerminalBean entity, long rowId) {
        // SQLite returns the new row's rowid, and because _id is an INTEGER PRIMARY KEY it is the
        // same number as the key; writing it into the entity lets later updates and deletes find
        // the row, for example an insert that gets rowId 12 leaves getId() returning 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TerminalBean entity) {
        // Tolerates a null entity by returning a null key, so callers can pass an entity that may
        // be missing without checking first.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TerminalBean entity) {
        // Decides whether the entity already has a row key; an entity built with a null id reports
        // false until an insert fills the id in, and unlike getKey this method needs a non-null
        // entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations on this table, matching
        // bindValues, which supplies every column for an UPDATE as well as an INSERT.
        return true;
    }
    
}
