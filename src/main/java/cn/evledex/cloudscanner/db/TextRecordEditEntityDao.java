/*
 * Maps TextRecordEditEntity objects to and from rows of the TEXT_RECORD_EDIT_ENTITY SQLite table
 * for greenDAO. Apart from the autoincrement _id, every column is nullable TEXT. Each field is
 * therefore bound only when non-null and read back as null when its column is NULL. Property
 * ordinals, createTable column order, bind slots and cursor positions share one sequence, and the
 * row id produced by an insert is written back as the entity's id.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.scanner.CloudScannerDaoSession;
import app.scanner.TextRecordEditEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEXT_RECORD_EDIT_ENTITY".
*/
public class TextRecordEditEntityDao extends AbstractDao<TextRecordEditEntity, Long> {

    public static final String TABLENAME = "TEXT_RECORD_EDIT_ENTITY";

    /**
     * Properties of entity TextRecordEditEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is a primary key; userId, taskId and recordId are plain text columns with no
         * uniqueness constraint, so the table accepts duplicate combinations of them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property TaskId = new Property(2, String.class, "taskId", false, "TASK_ID");
        public final static Property RecordId = new Property(3, String.class, "recordId", false, "RECORD_ID");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
    }

    public TextRecordEditEntityDao(DaoConfig config, CloudScannerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four data columns are TEXT without NOT NULL, matching their String fields.
        db.execSQL("CREATE TABLE " + constraint + "\"TEXT_RECORD_EDIT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"TASK_ID\" TEXT," + // 2: taskId
                "\"RECORD_ID\" TEXT," + // 3: recordId
                "\"CONTENT\" TEXT);"); // 4: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEXT_RECORD_EDIT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, TextRecordEditEntity entity) {
        // Without clearing, a reused statement would keep the previous entity's string in any slot
        // skipped below for a null value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(4, recordId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            // content is bound as given; this schema sets no length limit on it.
            stmt.bindString(5, content);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, TextRecordEditEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset, the first column of this entity in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TextRecordEditEntity readEntity(Cursor cursor, int offset) {
        TextRecordEditEntity entity = new TextRecordEditEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TextRecordEditEntity entity, int offset) {
        // Position offset + n holds ordinal n; every column here may be NULL, so each read checks
        // isNull first.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecordId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(TextRecordEditEntity entity, long rowId) {
        // Copies the new row id into the entity, so getKey and hasKey then report it.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TextRecordEditEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TextRecordEditEntity entity) {
        // Needs a non-null entity, since it calls getId directly.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
