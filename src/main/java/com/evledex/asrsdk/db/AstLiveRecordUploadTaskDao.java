/*
 * Maps AstLiveRecordUploadTask objects to and from rows of the AST_LIVE_RECORD_UPLOAD_TASK SQLite
 * table through greenDAO's AbstractDao. createTable and dropTable manage the ten-column schema.
 * The base class calls bindValues to copy an entity's fields into a prepared insert or update
 * statement, readKey and readEntity to turn cursor rows back into objects, and
 * updateKeyAfterInsert to store the generated row id on the entity. Every method relies on one
 * fixed column order: the column at position n is read at cursor offset+n and bound as parameter
 * n+1. Adding or reordering a column therefore means changing createTable, both bindValues, both
 * readEntity and Properties together.
 */
package com.evledex.asrsdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.AstLiveRecordUploadTask;
import unnamed.DaoSession;

/**
 * Rows are keyed by the nullable Long id field, which is read and written directly, not through
 * accessors.
 */
public class AstLiveRecordUploadTaskDao extends AbstractDao<AstLiveRecordUploadTask, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "AST_LIVE_RECORD_UPLOAD_TASK";

    public AstLiveRecordUploadTaskDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes every index in the class: _id is position 0, TASK_ID 1, on
        // through UPLOAD_END_TIME at 9. The three INTEGER NOT NULL columns back primitive fields
        // that are always bound, while the TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"AST_LIVE_RECORD_UPLOAD_TASK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASK_ID\" TEXT," + // 1: taskId
                "\"RECORD_ID\" TEXT," + // 2: recordId
                "\"UPLOAD_BYTE_COUNT\" INTEGER NOT NULL ," + // 3: uploadByteCount
                "\"TOTAL_BYTE_COUNT\" INTEGER NOT NULL ," + // 4: totalByteCount
                "\"UPLOAD_TYPE\" INTEGER NOT NULL ," + // 5: uploadType
                "\"FILE_PATH\" TEXT," + // 6: filePath
                "\"USER_ID\" TEXT," + // 7: userId
                "\"UPLOAD_START_TIME\" TEXT," + // 8: uploadStartTime
                "\"UPLOAD_END_TIME\" TEXT);"); // 9: uploadEndTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement gains IF EXISTS, so dropping a table that is not there
        // does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AST_LIVE_RECORD_UPLOAD_TASK\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, AstLiveRecordUploadTask entity) {
        // Prepared statements are reused from one entity to the next, so clearing first makes a
        // null field leave its parameter NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id is left unbound and so is NULL; the AUTOINCREMENT primary key then gets a new
        // row id, which updateKeyAfterInsert writes back onto the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskId = entity.taskId;
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
 
        String recordId = entity.recordId;
        if (recordId != null) {
            stmt.bindString(3, recordId);
        }
        // Bind parameters are 1-based, one above the column position: uploadByteCount is column 3
        // and parameter 4. These primitives have no null case, which matches their NOT NULL
        // columns.
        stmt.bindLong(4, entity.uploadByteCount);
        stmt.bindLong(5, entity.totalByteCount);
        stmt.bindLong(6, entity.uploadType);
 
        String filePath = entity.filePath;
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(8, userId);
        }
 
        String uploadStartTime = entity.uploadStartTime;
        if (uploadStartTime != null) {
            stmt.bindString(9, uploadStartTime);
        }
 
        String uploadEndTime = entity.uploadEndTime;
        if (uploadEndTime != null) {
            stmt.bindString(10, uploadEndTime);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, AstLiveRecordUploadTask entity) {
        // Binds exactly as the DatabaseStatement overload does, for the platform SQLiteStatement;
        // the two must be kept identical.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskId = entity.taskId;
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
 
        String recordId = entity.recordId;
        if (recordId != null) {
            stmt.bindString(3, recordId);
        }
        stmt.bindLong(4, entity.uploadByteCount);
        stmt.bindLong(5, entity.totalByteCount);
        stmt.bindLong(6, entity.uploadType);
 
        String filePath = entity.filePath;
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(8, userId);
        }
 
        String uploadStartTime = entity.uploadStartTime;
        if (uploadStartTime != null) {
            stmt.bindString(9, uploadStartTime);
        }
 
        String uploadEndTime = entity.uploadEndTime;
        if (uploadEndTime != null) {
            stmt.bindString(10, uploadEndTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row. The isNull check keeps a NULL id
        // as null, since getLong would return 0 for it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AstLiveRecordUploadTask readEntity(Cursor cursor, int offset) {
        // Builds a new entity from ten consecutive columns, so the constructor arguments must
        // follow schema order. Nullable columns turn NULL into null; the NOT NULL primitive
        // columns are read directly.
        AstLiveRecordUploadTask entity = new AstLiveRecordUploadTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // recordId
            cursor.getLong(offset + 3), // uploadByteCount
            cursor.getLong(offset + 4), // totalByteCount
            cursor.getInt(offset + 5), // uploadType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // filePath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // uploadStartTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // uploadEndTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AstLiveRecordUploadTask entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column order as
        // the constructing overload.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.taskId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.recordId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.uploadByteCount = cursor.getLong(offset + 3);
        entity.totalByteCount = cursor.getLong(offset + 4);
        entity.uploadType = cursor.getInt(offset + 5);
        entity.filePath = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.userId = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.uploadStartTime = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.uploadEndTime = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
     }
    
    @Override
    public Long updateKeyAfterInsert(AstLiveRecordUploadTask entity, long rowId) {
        // rowId is the id SQLite assigned to the new row; storing it lets later update and delete
        // calls find that row.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(AstLiveRecordUploadTask entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AstLiveRecordUploadTask entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws; false means the
        // entity's id is still null.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Marks the entity as mutable, which the readEntity overload that rewrites an existing
        // instance depends on.
        return true;
    }
    
    /** Properties of entity AstLiveRecordUploadTask.<br/>
        Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the column position and cursor offset. Id alone is flagged as the
         * primary key and maps field id to column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public final static Property RecordId = new Property(2, String.class, "recordId", false, "RECORD_ID");
        public final static Property UploadByteCount = new Property(3, long.class, "uploadByteCount", false, "UPLOAD_BYTE_COUNT");
        public final static Property TotalByteCount = new Property(4, long.class, "totalByteCount", false, "TOTAL_BYTE_COUNT");
        public final static Property UploadType = new Property(5, int.class, "uploadType", false, "UPLOAD_TYPE");
        public final static Property FilePath = new Property(6, String.class, "filePath", false, "FILE_PATH");
        public final static Property UserId = new Property(7, String.class, "userId", false, "USER_ID");
        public final static Property UploadStartTime = new Property(8, String.class, "uploadStartTime", false, "UPLOAD_START_TIME");
        public final static Property UploadEndTime = new Property(9, String.class, "uploadEndTime", false, "UPLOAD_END_TIME");
    }

}
