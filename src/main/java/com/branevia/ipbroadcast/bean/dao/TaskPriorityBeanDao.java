/*
 * Maps TaskPriorityBean objects to rows of a four-column SQLite table through greenDAO's
 * AbstractDao. The Properties ordinals, the CREATE TABLE column order, the bind indices and the
 * cursor offsets all follow one order (id, name, priority, type), so a column that is added or
 * moved must change in all of them together. Inserts run bindValues and then updateKeyAfterInsert,
 * which copies the new row id back into the entity.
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
 * DAO for table "TASK_PRIORITY_BEAN".
*/
public class TaskPriorityBeanDao extends AbstractDao<TaskPriorityBean, Long> {

    /**
     * Repeated as a literal in createTable and dropTable, so a rename must change those strings
     * too.
     */
    public static final String TABLENAME = "TASK_PRIORITY_BEAN";

    /**
     * Properties of entity TaskPriorityBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskName = new Property(1, String.class, "TaskName", false, "TASK_NAME");
        public final static Property TaskPriority = new Property(2, int.class, "TaskPriority", false, "TASK_PRIORITY");
        public final static Property TaskType = new Property(3, int.class, "TaskType", false, "TASK_TYPE");
    }


    public TaskPriorityBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TaskPriorityBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // AUTOINCREMENT gives a row inserted with a NULL id a new id that is never reused after
        // deletions; TASK_NAME is the only nullable column.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_PRIORITY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASK_NAME\" TEXT," + // 1: TaskName
                "\"TASK_PRIORITY\" INTEGER NOT NULL ," + // 2: TaskPriority
                "\"TASK_TYPE\" INTEGER NOT NULL );"); // 3: TaskType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_PRIORITY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskPriorityBean entity) {
        // Clearing first keeps a null id or name from carrying over the previous entity's value
        // when the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are the Property ordinal plus one, and a null id leaves slot 1 NULL so
            // SQLite assigns the key; for example id null, name Ads, priority 3, type 1 binds
            // NULL, Ads, 3, 1.
            stmt.bindLong(1, id);
        }
 
        String TaskName = entity.getTaskName();
        if (TaskName != null) {
            stmt.bindString(2, TaskName);
        }
        stmt.bindLong(3, entity.getTaskPriority());
        stmt.bindLong(4, entity.getTaskType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskPriorityBean entity) {
        // Same bindings as the DatabaseStatement overload; the two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String TaskName = entity.getTaskName();
        if (TaskName != null) {
            stmt.bindString(2, TaskName);
        }
        stmt.bindLong(3, entity.getTaskPriority());
        stmt.bindLong(4, entity.getTaskType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskPriorityBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so offset 4 reads columns 4 to
        // 7; only id and TaskName are checked for NULL because the other two columns are NOT NULL.
        TaskPriorityBean entity = new TaskPriorityBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // TaskName
            cursor.getInt(offset + 2), // TaskPriority
            cursor.getInt(offset + 3) // TaskType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskPriorityBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskPriority(cursor.getInt(offset + 2));
        entity.setTaskType(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TaskPriorityBean entity, long rowId) {
        // Storing the assigned row id makes hasKey return true, so later updates and deletes
        // address this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TaskPriorityBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TaskPriorityBean entity) {
        // Unlike getKey, this dereferences entity, so a null entity is not allowed.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
