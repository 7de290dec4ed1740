/*
 * Maps ScanTaskRecord objects to the AI_ANALYSE_RECORD_ENTITY table for greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity's fields into an insert or update
 * statement, and readEntity fills an entity from a cursor row. Both directions use the same column
 * order, 0 to 14, with the Long _id as key. Booleans are stored as 0 or 1 and createTime as epoch
 * milliseconds, and every column may be NULL.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.scanner.CloudScannerDaoSession;
import app.scanner.ScanTaskRecord;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AI_ANALYSE_RECORD_ENTITY".
*/
public class AIAnalyseRecordEntityDao extends AbstractDao<ScanTaskRecord, Long> {

    /**
     * Table name for greenDAO; the SQL below writes the same name out.
     */
    public static final String TABLENAME = "AI_ANALYSE_RECORD_ENTITY";

    /**
     * Properties of entity ScanTaskRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first number is its column's position, which readEntity adds to the
         * cursor offset. The last value is the column name used in queries such as where clauses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocalId = new Property(1, Long.class, "localId", false, "LOCAL_ID");
        public final static Property BackId = new Property(2, String.class, "backId", false, "BACK_ID");
        public final static Property TaskId = new Property(3, String.class, "taskId", false, "TASK_ID");
        public final static Property SelImageId = new Property(4, String.class, "selImageId", false, "SEL_IMAGE_ID");
        public final static Property OcrType = new Property(5, Integer.class, "ocrType", false, "OCR_TYPE");
        public final static Property InType = new Property(6, Integer.class, "inType", false, "IN_TYPE");
        public final static Property UserId = new Property(7, String.class, "userId", false, "USER_ID");
        public final static Property Type = new Property(8, Integer.class, "type", false, "TYPE");
        public final static Property PdfPath = new Property(9, String.class, "pdfPath", false, "PDF_PATH");
        public final static Property DocxPath = new Property(10, String.class, "docxPath", false, "DOCX_PATH");
        public final static Property TxtPath = new Property(11, String.class, "txtPath", false, "TXT_PATH");
        /**
         * Like and UnlLike are Boolean and may be null; in the table they are INTEGER 0 or 1.
         */
        public final static Property Like = new Property(12, Boolean.class, "like", false, "LIKE");
        public final static Property UnlLike = new Property(13, Boolean.class, "unlLike", false, "UNL_LIKE");
        /**
         * Held as a Date but stored as an INTEGER of milliseconds.
         */
        public final static Property CreateTime = new Property(14, java.util.Date.class, "createTime", false, "CREATE_TIME");
    }

    public AIAnalyseRecordEntityDao(DaoConfig config, CloudScannerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is a no-op instead of an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert without an id gets a
        // new, increasing row id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"AI_ANALYSE_RECORD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"LOCAL_ID\" INTEGER," + // 1: localId
                "\"BACK_ID\" TEXT," + // 2: backId
                "\"TASK_ID\" TEXT," + // 3: taskId
                "\"SEL_IMAGE_ID\" TEXT," + // 4: selImageId
                "\"OCR_TYPE\" INTEGER," + // 5: ocrType
                "\"IN_TYPE\" INTEGER," + // 6: inType
                "\"USER_ID\" TEXT," + // 7: userId
                "\"TYPE\" INTEGER," + // 8: type
                "\"PDF_PATH\" TEXT," + // 9: pdfPath
                "\"DOCX_PATH\" TEXT," + // 10: docxPath
                "\"TXT_PATH\" TEXT," + // 11: txtPath
                "\"LIKE\" INTEGER," + // 12: like
                "\"UNL_LIKE\" INTEGER," + // 13: unlLike
                "\"CREATE_TIME\" INTEGER);"); // 14: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AI_ANALYSE_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, ScanTaskRecord entity) {
        // Clears the previous entity's values first. Each null field below is left unbound and
        // must reach the table as NULL, not as an old value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one more than the property number, because SQLite counts parameters
            // from 1. An unbound id lets SQLite assign the row id on insert.
            stmt.bindLong(1, id);
        }
 
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(2, localId);
        }
 
        String backId = entity.getBackId();
        if (backId != null) {
            stmt.bindString(3, backId);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }
 
        String selImageId = entity.getSelImageId();
        if (selImageId != null) {
            stmt.bindString(5, selImageId);
        }
 
        Integer ocrType = entity.getOcrType();
        if (ocrType != null) {
            stmt.bindLong(6, ocrType);
        }
 
        Integer inType = entity.getInType();
        if (inType != null) {
            stmt.bindLong(7, inType);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(9, type);
        }
 
        String pdfPath = entity.getPdfPath();
        if (pdfPath != null) {
            stmt.bindString(10, pdfPath);
        }
 
        String docxPath = entity.getDocxPath();
        if (docxPath != null) {
            stmt.bindString(11, docxPath);
        }
 
        String txtPath = entity.getTxtPath();
        if (txtPath != null) {
            stmt.bindString(12, txtPath);
        }
 
        Boolean like = entity.getLike();
        if (like != null) {
            // A Boolean is bound as 1 for true and 0 for false; for example, like true and unlLike
            // false bind 1 at 13 and 0 at 14.
            stmt.bindLong(13, like ? 1L: 0L);
        }
 
        Boolean unlLike = entity.getUnlLike();
        if (unlLike != null) {
            stmt.bindLong(14, unlLike ? 1L: 0L);
        }
 
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // Dates are bound as getTime milliseconds. A Date of 1000 ms binds 1000 at 15, and
            // readEntity turns it back into the same Date.
            stmt.bindLong(15, createTime.getTime());
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, ScanTaskRecord entity) {
        // Wraps the platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at offset, and a NULL id reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ScanTaskRecord readEntity(Cursor cursor, int offset) {
        ScanTaskRecord entity = new ScanTaskRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScanTaskRecord entity, int offset) {
        // offset is the cursor index of this entity's first column, so with offset 0 the id is
        // column 0 and createTime is column 14.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocalId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBackId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTaskId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSelImageId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOcrType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setInType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPdfPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDocxPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTxtPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Any non-zero stored value reads as true, and NULL stays null rather than false.
        entity.setLike(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setUnlLike(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setCreateTime(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
     }

    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(ScanTaskRecord entity, long rowId) {
        // After an insert, the SQLite row id is written back into the entity, so its id matches
        // the table.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ScanTaskRecord entity) {
        // A null entity has a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ScanTaskRecord entity) {
        // An entity has a key only once its id is set, for example after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Tells greenDAO that existing entity objects may be filled again from a row, as
        // readEntity with an entity argument does.
        return true;
    }
    
}
