/*
 * Maps UserInfoBean objects to rows of the USER_INFO_BEAN SQLite table for greenDAO's AbstractDao,
 * which calls these overrides to insert, load, refresh and update entities. The column order must
 * agree in four places: the Properties ordinals, the createTable DDL, the bind indexes (ordinal +
 * 1) and the cursor reads (offset + ordinal). The id is a nullable Long: a null id lets SQLite
 * assign one on insert, and updateKeyAfterInsert writes that row id back into the entity.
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
 * DAO for table "USER_INFO_BEAN".
*/
public class UserInfoBeanDao extends AbstractDao<UserInfoBean, Long> {

    public static final String TABLENAME = "USER_INFO_BEAN";

    /**
     * Properties of entity UserInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag; the Java property "id" maps to the column "_id", so
         * queries must use the column name given here.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The int type makes this column NOT NULL in the DDL, and it is read with getInt without a
         * null check.
         */
        public final static Property LoginUserID = new Property(1, int.class, "LoginUserID", false, "LOGIN_USER_ID");
        public final static Property LogicServerID = new Property(2, int.class, "LogicServerID", false, "LOGIC_SERVER_ID");
        public final static Property UserAccount = new Property(3, String.class, "userAccount", false, "USER_ACCOUNT");
        public final static Property UserPassword = new Property(4, String.class, "userPassword", false, "USER_PASSWORD");
        public final static Property UserHeadAddress = new Property(5, String.class, "userHeadAddress", false, "USER_HEAD_ADDRESS");
    }


    public UserInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session variant lets AbstractDao reach the owning DaoSession; the single-argument
     * constructor leaves the session unset.
     */
    public UserInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the CREATE is a no-op when the table already exists, so it is safe
        // to call on every database open.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means inserting with a NULL id lets SQLite pick a new id that is
        // never reused.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOGIN_USER_ID\" INTEGER NOT NULL ," + // 1: LoginUserID
                "\"LOGIC_SERVER_ID\" INTEGER NOT NULL ," + // 2: LogicServerID
                "\"USER_ACCOUNT\" TEXT," + // 3: userAccount
                "\"USER_PASSWORD\" TEXT," + // 4: userPassword
                "\"USER_HEAD_ADDRESS\" TEXT);"); // 5: userHeadAddress
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoBean entity) {
        // The statement is reused across entities, and null fields are skipped rather than bound;
        // clearing first makes a skipped index NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The int fields are widened to long because bindLong is the only integer binder.
        stmt.bindLong(2, entity.getLoginUserID());
        stmt.bindLong(3, entity.getLogicServerID());
 
        String userAccount = entity.getUserAccount();
        if (userAccount != null) {
            stmt.bindString(4, userAccount);
        }
 
        String userPassword = entity.getUserPassword();
        if (userPassword != null) {
            stmt.bindString(5, userPassword);
        }
 
        String userHeadAddress = entity.getUserHeadAddress();
        if (userHeadAddress != null) {
            stmt.bindString(6, userHeadAddress);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoBean entity) {
        // Same binding as the DatabaseStatement overload; both must change together when a column
        // is added or reordered.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLoginUserID());
        stmt.bindLong(3, entity.getLogicServerID());
 
        String userAccount = entity.getUserAccount();
        if (userAccount != null) {
            stmt.bindString(4, userAccount);
        }
 
        String userPassword = entity.getUserPassword();
        if (userPassword != null) {
            stmt.bindString(5, userPassword);
        }
 
        String userHeadAddress = entity.getUserHeadAddress();
        if (userHeadAddress != null) {
            stmt.bindString(6, userHeadAddress);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the cursor row, so the key sits
        // at offset + 0; a NULL column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserInfoBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity using the constructor argument order id, LoginUserID, LogicServerID,
        // account, password, head address; text columns map NULL to null.
        UserInfoBean entity = new UserInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // LoginUserID
            cursor.getInt(offset + 2), // LogicServerID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userAccount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userPassword
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // userHeadAddress
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserInfoBean entity, int offset) {
        // Overwrites every field of an existing instance in place, reading the same columns as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserID(cursor.getInt(offset + 1));
        entity.setLogicServerID(cursor.getInt(offset + 2));
        entity.setUserAccount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserHeadAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserInfoBean entity, long rowId) {
        // Stores the SQLite row id as the entity id, so the entity has a key after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserInfoBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfoBean entity) {
        // Unlike getKey, this dereferences the entity directly, so a null entity throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update and refresh on these entities.
        return true;
    }
    
}
