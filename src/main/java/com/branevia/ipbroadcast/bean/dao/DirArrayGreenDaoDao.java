package com.branevia.ipbroadcast.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DIR_ARRAY_GREEN_DAO".
*/
public class DirArrayGreenDaoDao extends AbstractDao<DirArrayGreenDao, Void> {

    public static final String TABLENAME = "DIR_ARRAY_GREEN_DAO";

    /**
     * Properties of entity DirArrayGreenDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals set cursor columns (offset + n) and bind indexes (n + 1). DirID is not a key
         * (false); it is only indexed.
         */
        public final static Property DirID = new Property(0, int.class, "DirID", false, "DIR_ID");
        public final static Property DirAudioTime = new Property(1, int.class, "DirAudioTime", false, "DIR_AUDIO_TIME");
        public final static Property DirName = new Property(2, String.class, "DirName", false, "DIR_NAME");
        public final static Property IsSelected = new Property(3, boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property IsCheckSelected = new Property(4, boolean.class, "isCheckSelected", false, "IS_CHECK_SELECTED");
    }


    public DirArrayGreenDaoDao(DaoConfig config) {
        super(config);
    }
    
    public DirArrayGreenDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There is no primary key column, so several rows may share a DirID. The index on DIR_ID
        // is not unique.
        db.execSQL("CREATE TABLE " + constraint + "\"DIR_ARRAY_GREEN_DAO\" (" + //
                "\"DIR_ID\" INTEGER NOT NULL ," + // 0: DirID
                "\"DIR_AUDIO_TIME\" INTEGER NOT NULL ," + // 1: DirAudioTime
                "\"DIR_NAME\" TEXT," + // 2: DirName
                "\"IS_SELECTED\" INTEGER NOT NULL ," + // 3: isSelected
                "\"IS_CHECK_SELECTED\" INTEGER NOT NULL );"); // 4: isCheckSelected
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DIR_ARRAY_GREEN_DAO_DIR_ID" +
                " ON DIR_ARRAY_GREEN_DAO" +
                " (\"DIR_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIR_ARRAY_GREEN_DAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DirArrayGreenDao entity) {
        // Clearing first means a null DirName binds as SQL NULL instead of a value kept from an
        // earlier entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDirID());
        stmt.bindLong(2, entity.getDirAudioTime());
 
        String DirName = entity.getDirName();
        if (DirName != null) {
            stmt.bindString(3, DirName);
        }
        // SQLite has no boolean type, so true/false are stored as 1/0.
        stmt.bindLong(4, entity.getIsSelected() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsCheckSelected() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DirArrayGreenDao entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDirID());
        stmt.bindLong(2, entity.getDirAudioTime());
 
        String DirName = entity.getDirName();
        if (DirName != null) {
            stmt.bindString(3, DirName);
        }
        stmt.bindLong(4, entity.getIsSelected() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsCheckSelected() ? 1L: 0L);
    }
    
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No primary key column exists, so there is no key to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DirArrayGreenDao readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0 to 4 are read in Properties order.
        DirArrayGreenDao entity = new DirArrayGreenDao( //
            cursor.getInt(offset + 0), // DirID
            cursor.getInt(offset + 1), // DirAudioTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // DirName
            cursor.getShort(offset + 3) != 0, // isSelected
            cursor.getShort(offset + 4) != 0 // isCheckSelected
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DirArrayGreenDao entity, int offset) {
        entity.setDirID(cursor.getInt(offset + 0));
        entity.setDirAudioTime(cursor.getInt(offset + 1));
        entity.setDirName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any nonzero stored value reads as true.
        entity.setIsSelected(cursor.getShort(offset + 3) != 0);
        entity.setIsCheckSelected(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(DirArrayGreenDao entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(DirArrayGreenDao entity) {
        // Entities of this table have no key value.
        return null;
    }

    @Override
    public boolean hasKey(DirArrayGreenDao entity) {
        // Never reports a key, because the entity has none.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
