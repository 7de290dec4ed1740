/*
 * Maps ScanWordTask objects to rows of the SQLite table WORD_RECORD_ENTITY for greenDAO's
 * AbstractDao. createTable and dropTable build or remove the schema. bindValues copies an entity's
 * fields into a prepared statement's 1-based parameters in column order, and readKey and
 * readEntity read them back from a cursor at 0-based positions shifted by an offset. The
 * Properties ordinals, the CREATE TABLE column order, the bind indexes (ordinal plus one) and the
 * cursor positions must all stay aligned, because reordering any one of them silently writes or
 * reads values into the wrong fields. After an insert, updateKeyAfterInsert stores the generated
 * row id back into the entity.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.scanner.CloudScannerDaoSession;
import app.scanner.ScanWordTask;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORD_RECORD_ENTITY".
 */
public class WordRecordEntityDao extends AbstractDao<ScanWordTask, Long> {

    /**
     * The quoted table name in createTable, dropTable and the index statement repeats this value
     * instead of using it, so a rename has to change every occurrence.
     */
    public static final String TABLENAME = "WORD_RECORD_ENTITY";

    /**
     * Properties of entity ScanWordTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, mapped to the column "_id". Its type is Long so
         * that null can mean the row has no id yet, which hasKey relies on. For every property,
         * the ordinal equals the cursor position relative to the offset and is one less than its
         * bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property TaskId = new Property(2, String.class, "taskId", false, "TASK_ID");
        public final static Property WordId = new Property(3, String.class, "wordId", false, "WORD_ID");
        public final static Property WordLocalId = new Property(4, String.class, "wordLocalId", false, "WORD_LOCAL_ID");
        public final static Property WordLocalPath = new Property(5, String.class, "wordLocalPath", false, "WORD_LOCAL_PATH");
        public final static Property HtmlFilePath = new Property(6, String.class, "htmlFilePath", false, "HTML_FILE_PATH");
        public final static Property FormatWordLocalPath = new Property(7, String.class, "formatWordLocalPath", false, "FORMAT_WORD_LOCAL_PATH");
        /**
         * Primitive types (long, int, boolean) are used only for columns declared NOT NULL.
         * Nullable columns use String or Long.
         */
        public final static Property TimestampLocal = new Property(8, long.class, "timestampLocal", false, "TIMESTAMP_LOCAL");
        public final static Property TimestampBackend = new Property(9, String.class, "timestampBackend", false, "TIMESTAMP_BACKEND");
        public final static Property SelImageId = new Property(10, String.class, "selImageId", false, "SEL_IMAGE_ID");
        public final static Property WordSize = new Property(11, long.class, "wordSize", false, "WORD_SIZE");
        public final static Property WordTotal = new Property(12, long.class, "wordTotal", false, "WORD_TOTAL");
        public final static Property WordSaveTime = new Property(13, long.class, "wordSaveTime", false, "WORD_SAVE_TIME");
        public final static Property WordShowName = new Property(14, String.class, "wordShowName", false, "WORD_SHOW_NAME");
        public final static Property WordCropRect = new Property(15, String.class, "wordCropRect", false, "WORD_CROP_RECT");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0.
         */
        public final static Property UpdateFlag = new Property(16, boolean.class, "updateFlag", false, "UPDATE_FLAG");
        public final static Property Deleted = new Property(17, boolean.class, "deleted", false, "DELETED");
        public final static Property WholeFlag = new Property(18, boolean.class, "wholeFlag", false, "WHOLE_FLAG");
        public final static Property Request = new Property(19, boolean.class, "request", false, "REQUEST");
        public final static Property PdfLocalPath = new Property(20, String.class, "pdfLocalPath", false, "PDF_LOCAL_PATH");
        public final static Property OcrType = new Property(21, int.class, "ocrType", false, "OCR_TYPE");
        public final static Property HtmlFail = new Property(22, boolean.class, "htmlFail", false, "HTML_FAIL");
    }

    /**
     * The config carries the table and column metadata, and the session ties this DAO to the other
     * DAOs of the same database.
     */
    public WordRecordEntityDao(DaoConfig config, CloudScannerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index, so calling this with
        // ifNotExists true on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // WORD_ID and WORD_LOCAL_ID are UNIQUE, so inserting a second row with an equal non-null
        // value fails. SQLite still allows many rows where these columns are NULL. AUTOINCREMENT
        // keeps ids of deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"WORD_RECORD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"TASK_ID\" TEXT," + // 2: taskId
                "\"WORD_ID\" TEXT UNIQUE ," + // 3: wordId
                "\"WORD_LOCAL_ID\" TEXT UNIQUE ," + // 4: wordLocalId
                "\"WORD_LOCAL_PATH\" TEXT," + // 5: wordLocalPath
                "\"HTML_FILE_PATH\" TEXT," + // 6: htmlFilePath
                "\"FORMAT_WORD_LOCAL_PATH\" TEXT," + // 7: formatWordLocalPath
                "\"TIMESTAMP_LOCAL\" INTEGER NOT NULL ," + // 8: timestampLocal
                "\"TIMESTAMP_BACKEND\" TEXT," + // 9: timestampBackend
                "\"SEL_IMAGE_ID\" TEXT," + // 10: selImageId
                "\"WORD_SIZE\" INTEGER NOT NULL ," + // 11: wordSize
                "\"WORD_TOTAL\" INTEGER NOT NULL ," + // 12: wordTotal
                "\"WORD_SAVE_TIME\" INTEGER NOT NULL ," + // 13: wordSaveTime
                "\"WORD_SHOW_NAME\" TEXT," + // 14: wordShowName
                "\"WORD_CROP_RECT\" TEXT," + // 15: wordCropRect
                "\"UPDATE_FLAG\" INTEGER NOT NULL ," + // 16: updateFlag
                "\"DELETED\" INTEGER NOT NULL ," + // 17: deleted
                "\"WHOLE_FLAG\" INTEGER NOT NULL ," + // 18: wholeFlag
                "\"REQUEST\" INTEGER NOT NULL ," + // 19: request
                "\"PDF_LOCAL_PATH\" TEXT," + // 20: pdfLocalPath
                "\"OCR_TYPE\" INTEGER NOT NULL ," + // 21: ocrType
                "\"HTML_FAIL\" INTEGER NOT NULL );"); // 22: htmlFail
        // A plain, non-unique index on TASK_ID: many rows may share a task, and queries filtering
        // by task avoid a full table scan.
        db.execSQL("CREATE INDEX " + constraint + "IDX_WORD_RECORD_ENTITY_TASK_ID ON \"WORD_RECORD_ENTITY\"" +
                " (\"TASK_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes the TASK_ID index together with the table. With ifExists false, dropping
        // a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORD_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(DatabaseStatement stmt, ScanWordTask entity) {
        // Statements are reused across entities, and null fields below are skipped rather than
        // bound. Clearing leaves every skipped parameter as NULL. Without it, writing entity A
        // with userId "x" and then entity B with a null userId would store "x" for B.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT key on
        // insert.
        Long id = entity.getId();
        if (id != null) {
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
 
        String wordId = entity.getWordId();
        if (wordId != null) {
            stmt.bindString(4, wordId);
        }
 
        String wordLocalId = entity.getWordLocalId();
        if (wordLocalId != null) {
            stmt.bindString(5, wordLocalId);
        }
 
        String wordLocalPath = entity.getWordLocalPath();
        if (wordLocalPath != null) {
            stmt.bindString(6, wordLocalPath);
        }
 
        String htmlFilePath = entity.getHtmlFilePath();
        if (htmlFilePath != null) {
            stmt.bindString(7, htmlFilePath);
        }
 
        String formatWordLocalPath = entity.getFormatWordLocalPath();
        if (formatWordLocalPath != null) {
            stmt.bindString(8, formatWordLocalPath);
        }
        // Primitive fields are bound unconditionally, which satisfies the NOT NULL columns they
        // map to.
        stmt.bindLong(9, entity.getTimestampLocal());
 
        String timestampBackend = entity.getTimestampBackend();
        if (timestampBackend != null) {
            stmt.bindString(10, timestampBackend);
        }
 
        String selImageId = entity.getSelImageId();
        if (selImageId != null) {
            stmt.bindString(11, selImageId);
        }
        stmt.bindLong(12, entity.getWordSize());
        stmt.bindLong(13, entity.getWordTotal());
        stmt.bindLong(14, entity.getWordSaveTime());
 
        String wordShowName = entity.getWordShowName();
        if (wordShowName != null) {
            stmt.bindString(15, wordShowName);
        }
 
        String wordCropRect = entity.getWordCropRect();
        if (wordCropRect != null) {
            stmt.bindString(16, wordCropRect);
        }
        // The four flags and htmlFail become 1L or 0L. readEntity turns them back into booleans by
        // testing for nonzero.
        stmt.bindLong(17, entity.getUpdateFlag() ? 1L: 0L);
        stmt.bindLong(18, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(19, entity.getWholeFlag() ? 1L: 0L);
        stmt.bindLong(20, entity.getRequest() ? 1L: 0L);
 
        String pdfLocalPath = entity.getPdfLocalPath();
        if (pdfLocalPath != null) {
            stmt.bindString(21, pdfLocalPath);
        }
        // The int ocrType is widened to long because statements bind integers only as long.
        stmt.bindLong(22, entity.getOcrType());
        stmt.bindLong(23, entity.getHtmlFail() ? 1L: 0L);
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for the platform SQLiteStatement. Any
     * change to the column order must be made in both overloads.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, ScanWordTask entity) {
        // Cleared for the same reason as in the other overload: skipped nulls must not inherit the
        // previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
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
 
        String wordId = entity.getWordId();
        if (wordId != null) {
            stmt.bindString(4, wordId);
        }
 
        String wordLocalId = entity.getWordLocalId();
        if (wordLocalId != null) {
            stmt.bindString(5, wordLocalId);
        }
 
        String wordLocalPath = entity.getWordLocalPath();
        if (wordLocalPath != null) {
            stmt.bindString(6, wordLocalPath);
        }
 
        String htmlFilePath = entity.getHtmlFilePath();
        if (htmlFilePath != null) {
            stmt.bindString(7, htmlFilePath);
        }
 
        String formatWordLocalPath = entity.getFormatWordLocalPath();
        if (formatWordLocalPath != null) {
            stmt.bindString(8, formatWordLocalPath);
        }
        stmt.bindLong(9, entity.getTimestampLocal());
 
        String timestampBackend = entity.getTimestampBackend();
        if (timestampBackend != null) {
            stmt.bindString(10, timestampBackend);
        }
 
        String selImageId = entity.getSelImageId();
        if (selImageId != null) {
            stmt.bindString(11, selImageId);
        }
        stmt.bindLong(12, entity.getWordSize());
        stmt.bindLong(13, entity.getWordTotal());
        stmt.bindLong(14, entity.getWordSaveTime());
 
        String wordShowName = entity.getWordShowName();
        if (wordShowName != null) {
            stmt.bindString(15, wordShowName);
        }
 
        String wordCropRect = entity.getWordCropRect();
        if (wordCropRect != null) {
            stmt.bindString(16, wordCropRect);
        }
        stmt.bindLong(17, entity.getUpdateFlag() ? 1L: 0L);
        stmt.bindLong(18, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(19, entity.getWholeFlag() ? 1L: 0L);
        stmt.bindLong(20, entity.getRequest() ? 1L: 0L);
 
        String pdfLocalPath = entity.getPdfLocalPath();
        if (pdfLocalPath != null) {
            stmt.bindString(21, pdfLocalPath);
        }
        stmt.bindLong(22, entity.getOcrType());
        stmt.bindLong(23, entity.getHtmlFail() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column at offset + 0 is read. The offset lets this table's columns start
        // partway into a wider cursor; with offset 5, the key comes from cursor column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ScanWordTask readEntity(Cursor cursor, int offset) {
        // Arguments must follow the parameter order of ScanWordTask's constructor, and cursor
        // position offset + k holds the property with ordinal k. For example, with offset 0,
        // column 8 becomes timestampLocal and column 21 becomes ocrType.
        ScanWordTask entity = new ScanWordTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // taskId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // wordId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // wordLocalId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // wordLocalPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // htmlFilePath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // formatWordLocalPath
            cursor.getLong(offset + 8), // timestampLocal
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // timestampBackend
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // selImageId
            cursor.getLong(offset + 11), // wordSize
            cursor.getLong(offset + 12), // wordTotal
            cursor.getLong(offset + 13), // wordSaveTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // wordShowName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // wordCropRect
            cursor.getShort(offset + 16) != 0, // updateFlag
            cursor.getShort(offset + 17) != 0, // deleted
            cursor.getShort(offset + 18) != 0, // wholeFlag
            cursor.getShort(offset + 19) != 0, // request
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // pdfLocalPath
            cursor.getInt(offset + 21), // ocrType
            cursor.getShort(offset + 22) != 0 // htmlFail
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScanWordTask entity, int offset) {
        // Fills an existing object in place instead of allocating one. Every field is overwritten,
        // including ones that are null in the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWordId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWordLocalId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWordLocalPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHtmlFilePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFormatWordLocalPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // NOT NULL columns are read directly without an isNull check, since the schema guarantees
        // a value.
        entity.setTimestampLocal(cursor.getLong(offset + 8));
        entity.setTimestampBackend(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSelImageId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWordSize(cursor.getLong(offset + 11));
        entity.setWordTotal(cursor.getLong(offset + 12));
        entity.setWordSaveTime(cursor.getLong(offset + 13));
        entity.setWordShowName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWordCropRect(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Any nonzero stored value reads as true, not only 1.
        entity.setUpdateFlag(cursor.getShort(offset + 16) != 0);
        entity.setDeleted(cursor.getShort(offset + 17) != 0);
        entity.setWholeFlag(cursor.getShort(offset + 18) != 0);
        entity.setRequest(cursor.getShort(offset + 19) != 0);
        entity.setPdfLocalPath(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // Read as an int to match the int property, even though the column holds a 64-bit INTEGER.
        entity.setOcrType(cursor.getInt(offset + 21));
        entity.setHtmlFail(cursor.getShort(offset + 22) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(ScanWordTask entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's row id is the _id value, so writing it into
        // the entity makes hasKey true afterwards. The same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ScanWordTask entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ScanWordTask entity) {
        // Unlike getKey, this requires a non-null entity. It is true once an id was set manually,
        // read from a row, or assigned by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this type can be updated and refreshed in place,
        // which the setter-based readEntity overload makes possible.
        return true;
    }

}
