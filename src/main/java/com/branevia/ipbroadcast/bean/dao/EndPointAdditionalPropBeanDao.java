package com.branevia.ipbroadcast.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "END_POINT_ADDITIONAL_PROP_BEAN".
*/
public class EndPointAdditionalPropBeanDao extends AbstractDao<EndPointAdditionalPropBean, Long> {

    /**
     * Property ordinals 0 to 3 follow the column order in createTable. The bind index is ordinal +
     * 1 and the cursor column is offset + ordinal, so all three must change together.
     */
    public static final String TABLENAME = "END_POINT_ADDITIONAL_PROP_BEAN";

    /**
     * Properties of entity EndPointAdditionalPropBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TerminalID = new Property(1, long.class, "TerminalID", false, "TERMINAL_ID");
        public final static Property EnableFlag = new Property(2, int.class, "EnableFlag", false, "ENABLE_FLAG");
        public final static Property PartitionResultCode = new Property(3, int.class, "PartitionResultCode", false, "PARTITION_RESULT_CODE");
    }


    public EndPointAdditionalPropBeanDao(DaoConfig config) {
        super(config);
    }
    
    public EndPointAdditionalPropBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"END_POINT_ADDITIONAL_PROP_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TERMINAL_ID\" INTEGER NOT NULL ," + // 1: TerminalID
                "\"ENABLE_FLAG\" INTEGER NOT NULL ," + // 2: EnableFlag
                "\"PARTITION_RESULT_CODE\" INTEGER NOT NULL );"); // 3: PartitionResultCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"END_POINT_ADDITIONAL_PROP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EndPointAdditionalPropBean entity) {
        // Statements are reused across rows. Clearing first makes a skipped id go in as NULL
        // rather than keep a previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite's AUTOINCREMENT assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The other fields are primitives and their columns are NOT NULL, so they are always
        // bound.
        stmt.bindLong(2, entity.getTerminalID());
        stmt.bindLong(3, entity.getEnableFlag());
        stmt.bindLong(4, entity.getPartitionResultCode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EndPointAdditionalPropBean entity) {
        // These are the same bindings as the DatabaseStatement variant, and the two must be kept
        // in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTerminalID());
        stmt.bindLong(3, entity.getEnableFlag());
        stmt.bindLong(4, entity.getPartitionResultCode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // getLong cannot return null, so the isNull check keeps a missing key distinct from 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EndPointAdditionalPropBean readEntity(Cursor cursor, int offset) {
        // Offset is the cursor column of _id. Every other field is read at a fixed distance from
        // it.
        EndPointAdditionalPropBean entity = new EndPointAdditionalPropBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // TerminalID
            cursor.getInt(offset + 2), // EnableFlag
            cursor.getInt(offset + 3) // PartitionResultCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EndPointAdditionalPropBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTerminalID(cursor.getLong(offset + 1));
        entity.setEnableFlag(cursor.getInt(offset + 2));
        entity.setPartitionResultCode(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EndPointAdditionalPropBean entity, long rowId) {
        // The SQLite row id is copied into the entity so later updates and deletes address the
        // inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EndPointAdditionalPropBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EndPointAdditionalPropBean entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
