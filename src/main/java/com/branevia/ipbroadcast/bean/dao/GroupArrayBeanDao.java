/*
 * Maps GroupArrayBean objects to GROUP_ARRAY_BEAN rows for greenDAO's AbstractDao. On write,
 * bindValues fills statement parameters in column order; on read, readKey and readEntity pull the
 * same columns from a cursor by offset. The id field doubles as SQLite's auto-incremented _id key.
 * When an entity is inserted with a null id, updateKeyAfterInsert writes the new row id back, and
 * after that getKey and hasKey see it. createTable must have run before any of these calls.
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
 * DAO for table "GROUP_ARRAY_BEAN".
*/
public class GroupArrayBeanDao extends AbstractDao<GroupArrayBean, Long> {

    public static final String TABLENAME = "GROUP_ARRAY_BEAN";

    /**
     * Properties of entity GroupArrayBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks id as the primary key; ordinals 0 to 4 match the cursor offsets in
         * readEntity and the bind indexes 1 to 5 in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupID = new Property(1, long.class, "GroupID", false, "GROUP_ID");
        public final static Property GroupName = new Property(2, String.class, "GroupName", false, "GROUP_NAME");
        public final static Property GroupOnlineNum = new Property(3, int.class, "GroupOnlineNum", false, "GROUP_ONLINE_NUM");
        public final static Property IsSelected = new Property(4, boolean.class, "isSelected", false, "IS_SELECTED");
    }


    public GroupArrayBeanDao(DaoConfig config) {
        super(config);
    }
    
    public GroupArrayBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite choose a new row id, never reused, whenever the
        // inserted id is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_ARRAY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 1: GroupID
                "\"GROUP_NAME\" TEXT," + // 2: GroupName
                "\"GROUP_ONLINE_NUM\" INTEGER NOT NULL ," + // 3: GroupOnlineNum
                "\"IS_SELECTED\" INTEGER NOT NULL );"); // 4: isSelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_ARRAY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupArrayBean entity) {
        // The statement is reused across entities, so without clearing, a skipped null id or name
        // would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL so that SQLite assigns the key; a set id is written as
        // the row's key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupID());
 
        String GroupName = entity.getGroupName();
        if (GroupName != null) {
            stmt.bindString(3, GroupName);
        }
        stmt.bindLong(4, entity.getGroupOnlineNum());
        // Booleans are stored as 1 or 0 in the INTEGER column.
        stmt.bindLong(5, entity.getIsSelected() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupArrayBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupID());
 
        String GroupName = entity.getGroupName();
        if (GroupName != null) {
            stmt.bindString(3, GroupName);
        }
        stmt.bindLong(4, entity.getGroupOnlineNum());
        stmt.bindLong(5, entity.getIsSelected() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives null rather than 0, which keeps the key consistent with the nullable id
        // field.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupArrayBean readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0 to 4 feed id, GroupID, name, count and flag in that order; any
        // nonzero IS_SELECTED reads back as true, so a stored 1 gives true and 0 gives false.
        GroupArrayBean entity = new GroupArrayBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // GroupID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // GroupName
            cursor.getInt(offset + 3), // GroupOnlineNum
            cursor.getShort(offset + 4) != 0 // isSelected
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupArrayBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupID(cursor.getLong(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupOnlineNum(cursor.getInt(offset + 3));
        entity.setIsSelected(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GroupArrayBean entity, long rowId) {
        // For example, if an entity with a null id is inserted and SQLite assigns row id 7, this
        // sets id to 7 and returns it, and hasKey then becomes true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupArrayBean entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupArrayBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
