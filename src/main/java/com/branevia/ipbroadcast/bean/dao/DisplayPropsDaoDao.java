/*
 * Maps DisplayPropsDao objects to rows of the DISPLAY_PROPS_DAO table for greenDAO's AbstractDao,
 * which calls bindValues to write an entity into an insert or update statement and readEntity to
 * rebuild one from a cursor row. The table has no primary key, so the key type is Void and the key
 * methods report that no entity has a key. The column order ID then NAME is shared by createTable,
 * the Properties ordinals, the bind indexes (ordinal + 1) and the cursor offsets (offset +
 * ordinal), so all four must change together.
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
 * DAO for table "DISPLAY_PROPS_DAO".
*/
public class DisplayPropsDaoDao extends AbstractDao<DisplayPropsDao, Void> {

    public static final String TABLENAME = "DISPLAY_PROPS_DAO";

    /**
     * Properties of entity DisplayPropsDao.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * ID is not a key (fourth argument false) and is only indexed, so two rows may hold the
         * same ID.
         */
        public final static Property ID = new Property(0, int.class, "ID", false, "ID");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
    }


    public DisplayPropsDaoDao(DaoConfig config) {
        super(config);
    }
    
    public DisplayPropsDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both statements, so with ifNotExists true a second call meets an
        // existing table and index without an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DISPLAY_PROPS_DAO\" (" + //
                "\"ID\" INTEGER NOT NULL ," + // 0: ID
                "\"NAME\" TEXT);"); // 1: Name
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DISPLAY_PROPS_DAO_ID" +
                " ON DISPLAY_PROPS_DAO" +
                " (\"ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISPLAY_PROPS_DAO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DisplayPropsDao entity) {
        // Statements are reused from row to row; clearing first lets a null Name go in as SQL NULL
        // instead of the last entity's name.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getID());
 
        String Name = entity.getName();
        if (Name != null) {
            // Index 2 is the Name ordinal 1 plus one; ID took index 1.
            stmt.bindString(2, Name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DisplayPropsDao entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getID());
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
    }
    
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so this is always null.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DisplayPropsDao readEntity(Cursor cursor, int offset) {
        // The offset is the cursor column of ID; with offset 0, ID comes from column 0 and Name
        // from column 1, and a NULL NAME stays null.
        DisplayPropsDao entity = new DisplayPropsDao( //
            cursor.getInt(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // Name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DisplayPropsDao entity, int offset) {
        // Refills an entity the caller already holds instead of creating a new one.
        entity.setID(cursor.getInt(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(DisplayPropsDao entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(DisplayPropsDao entity) {
        return null;
    }

    @Override
    public boolean hasKey(DisplayPropsDao entity) {
        // Always false, because the entity has no key field.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
