/*
 * Maps EndpointArrayBean objects to rows of ENDPOINT_ARRAY_BEAN for greenDAO, with bindValues
 * writing an entity into a statement and readEntity rebuilding it from a cursor. The Long _id is
 * the primary key: it is null before the first insert, SQLite then assigns it, and
 * updateKeyAfterInsert writes it back so getKey and hasKey can identify the row afterwards. The
 * column order _id, ENDPOINT_ID, GROUP_ID, POWER_CONTROL, SHORT_CUT, EIGHT_ZONE is shared by
 * createTable, the Properties ordinals, the bind indexes (ordinal + 1) and the cursor offsets
 * (offset + ordinal).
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
 * DAO for table "ENDPOINT_ARRAY_BEAN".
*/
public class EndpointArrayBeanDao extends AbstractDao<EndpointArrayBean, Long> {

    public static final String TABLENAME = "ENDPOINT_ARRAY_BEAN";

    /**
     * Properties of entity EndpointArrayBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property marked as the key (true); its column is named "_id", not "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * No index is created for EndpointID or GroupID, so a query on either column reads through
         * the whole table.
         */
        public final static Property EndpointID = new Property(1, long.class, "EndpointID", false, "ENDPOINT_ID");
        public final static Property GroupID = new Property(2, long.class, "GroupID", false, "GROUP_ID");
        public final static Property PowerControl = new Property(3, int.class, "PowerControl", false, "POWER_CONTROL");
        public final static Property ShortCut = new Property(4, int.class, "ShortCut", false, "SHORT_CUT");
        public final static Property EightZone = new Property(5, int.class, "EightZone", false, "EIGHT_ZONE");
    }


    public EndpointArrayBeanDao(DaoConfig config) {
        super(config);
    }
    
    public EndpointArrayBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this becomes "IF NOT EXISTS ", making the call harmless when the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT: SQLite assigns ids itself and does not reuse ids of deleted rows. A
        // terminal in several groups has one row per group.
        db.execSQL("CREATE TABLE " + constraint + "\"ENDPOINT_ARRAY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ENDPOINT_ID\" INTEGER NOT NULL ," + // 1: EndpointID
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 2: GroupID
                "\"POWER_CONTROL\" INTEGER NOT NULL ," + // 3: PowerControl
                "\"SHORT_CUT\" INTEGER NOT NULL ," + // 4: ShortCut
                "\"EIGHT_ZONE\" INTEGER NOT NULL );"); // 5: EightZone
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENDPOINT_ARRAY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EndpointArrayBean entity) {
        // If id is null, index 1 is left unbound after the clear and goes in as NULL, so SQLite
        // chooses the next id for the new row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Indexes 2 to 6 are always bound, because these fields are primitives and their columns
        // are NOT NULL.
        stmt.bindLong(2, entity.getEndpointID());
        stmt.bindLong(3, entity.getGroupID());
        stmt.bindLong(4, entity.getPowerControl());
        stmt.bindLong(5, entity.getShortCut());
        stmt.bindLong(6, entity.getEightZone());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EndpointArrayBean entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEndpointID());
        stmt.bindLong(3, entity.getGroupID());
        stmt.bindLong(4, entity.getPowerControl());
        stmt.bindLong(5, entity.getShortCut());
        stmt.bindLong(6, entity.getEightZone());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0 because _id has ordinal 0; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EndpointArrayBean readEntity(Cursor cursor, int offset) {
        // With offset 0 the fields come from columns 0 to 5; with offset 3, for example, they come
        // from columns 3 to 8.
        EndpointArrayBean entity = new EndpointArrayBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // EndpointID
            cursor.getLong(offset + 2), // GroupID
            cursor.getInt(offset + 3), // PowerControl
            cursor.getInt(offset + 4), // ShortCut
            cursor.getInt(offset + 5) // EightZone
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EndpointArrayBean entity, int offset) {
        // Every field is overwritten, the id included, so the entity ends up matching the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEndpointID(cursor.getLong(offset + 1));
        entity.setGroupID(cursor.getLong(offset + 2));
        entity.setPowerControl(cursor.getInt(offset + 3));
        entity.setShortCut(cursor.getInt(offset + 4));
        entity.setEightZone(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EndpointArrayBean entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so later updates and deletes can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EndpointArrayBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EndpointArrayBean entity) {
        // True once the entity has been inserted or loaded, since both of those set the id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
