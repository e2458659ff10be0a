/*
 * Maps EngineDao objects to rows of the ENGINE_DAO table for greenDAO's AbstractDao. The base
 * class calls bindValues to write an entity into an insert statement and readEntity to rebuild one
 * from a query cursor. The table has no primary key column, so the key type is Void and every key
 * hook answers null or false. Rows are found only through queries on the Properties columns, and
 * ENGINE_INDEX is indexed for that. createTable must run before any read or write.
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
 * DAO for table "ENGINE_DAO".
*/
public class EngineDaoDao extends AbstractDao<EngineDao, Void> {

    public static final String TABLENAME = "ENGINE_DAO";

    /**
     * Properties of entity EngineDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is also the cursor offset used in readEntity, and ordinal plus one is the bind
         * index in bindValues, so a change to column order must change all three together.
         */
        public final static Property EngineIndex = new Property(0, int.class, "EngineIndex", false, "ENGINE_INDEX");
        public final static Property EngineName = new Property(1, String.class, "EngineName", false, "ENGINE_NAME");
    }


    public EngineDaoDao(DaoConfig config) {
        super(config);
    }
    
    public EngineDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the same prefix guards both the table and the index statement, so
        // a repeat call on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ENGINE_DAO\" (" + //
                "\"ENGINE_INDEX\" INTEGER NOT NULL ," + // 0: EngineIndex
                "\"ENGINE_NAME\" TEXT);"); // 1: EngineName
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ENGINE_DAO_ENGINE_INDEX" +
                " ON ENGINE_DAO" +
                " (\"ENGINE_INDEX\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENGINE_DAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EngineDao entity) {
        // Clearing first matters because statements are reused; if this entity's name is null, the
        // name binding is skipped and must stay NULL rather than keep the previous entity's text.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getEngineIndex());
 
        String EngineName = entity.getEngineName();
        // A null name leaves parameter 2 unbound, so ENGINE_NAME is stored as NULL, while the int
        // index is always bound.
        if (EngineName != null) {
            stmt.bindString(2, EngineName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EngineDao entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getEngineIndex());
 
        String EngineName = entity.getEngineName();
        if (EngineName != null) {
            stmt.bindString(2, EngineName);
        }
    }
    
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so lookup by key and identity caching cannot apply to
        // this entity.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public EngineDao readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's first column sits in the cursor row; with offset 2 in a
        // wider query, the index comes from column 2 and the name from column 3.
        EngineDao entity = new EngineDao( //
            cursor.getInt(offset + 0), // EngineIndex
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // EngineName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EngineDao entity, int offset) {
        entity.setEngineIndex(cursor.getInt(offset + 0));
        entity.setEngineName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(EngineDao entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(EngineDao entity) {
        return null;
    }

    @Override
    public boolean hasKey(EngineDao entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
