/*
 * Maps ExcelRecordEntity objects to rows of the EXCEL_RECORD_ENTITY SQLite table through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema and a TASK_ID index. The two
 * bindValues overloads write an entity's fields into statement parameters 1 to 21, and the
 * readEntity methods read them back from cursor positions offset+0 to offset+20.
 * updateKeyAfterInsert copies the generated row id back into the entity. Column order is shared by
 * the Properties ordinals, the CREATE TABLE column list, both bindValues methods and both
 * readEntity methods, so adding, removing or reordering a column means changing all of them
 * together.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.scanner.CloudScannerDaoSession;
import app.scanner.ExcelRecordEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Uses a Long key that is the entity's id, stored in the "_id" column; the daoSession is handed
 * straight to the base class constructor.
 */
public class ExcelRecordEntityDao extends AbstractDao<ExcelRecordEntity, Long> {

    /**
     * Same name as the quoted table literal in createTable and dropTable, so renaming the table
     * means editing those strings too.
     */
    public static final String TABLENAME = "EXCEL_RECORD_ENTITY";

    /**
     * Properties of entity ExcelRecordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column position: readEntity reads it at offset + ordinal, and
         * bindValues binds it at ordinal + 1. For example, ExcelId has ordinal 3, so it is read at
         * offset+3 and bound at index 4. Only Id is marked as primary key, and it maps to "_id"
         * rather than an upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property TaskId = new Property(2, String.class, "taskId", false, "TASK_ID");
        public final static Property ExcelId = new Property(3, String.class, "excelId", false, "EXCEL_ID");
        public final static Property ExcelShowName = new Property(4, String.class, "excelShowName", false, "EXCEL_SHOW_NAME");
        public final static Property ExcelLocalId = new Property(5, String.class, "excelLocalId", false, "EXCEL_LOCAL_ID");
        public final static Property ExcelLocalPath = new Property(6, String.class, "excelLocalPath", false, "EXCEL_LOCAL_PATH");
        public final static Property FormatExcelLocalPath = new Property(7, String.class, "formatExcelLocalPath", false, "FORMAT_EXCEL_LOCAL_PATH");
        /**
         * Long.TYPE is primitive long, so this value can't be null and matches the NOT NULL
         * column; the Boolean.TYPE flags below work the same way.
         */
        public final static Property TimestampLocal = new Property(8, Long.TYPE, "timestampLocal", false, "TIMESTAMP_LOCAL");
        public final static Property TimestampBackend = new Property(9, String.class, "timestampBackend", false, "TIMESTAMP_BACKEND");
        public final static Property SelImageId = new Property(10, String.class, "selImageId", false, "SEL_IMAGE_ID");
        public final static Property PdfLocalPath = new Property(11, String.class, "pdfLocalPath", false, "PDF_LOCAL_PATH");
        public final static Property UpdateFlag = new Property(12, Boolean.TYPE, "updateFlag", false, "UPDATE_FLAG");
        public final static Property Deleted = new Property(13, Boolean.TYPE, "deleted", false, "DELETED");
        public final static Property WholeFlag = new Property(14, Boolean.TYPE, "wholeFlag", false, "WHOLE_FLAG");
        /**
         * long.class and Long.TYPE are the same primitive class, so these columns are also
         * non-null.
         */
        public final static Property WordSize = new Property(15, long.class, "wordSize", false, "WORD_SIZE");
        public final static Property WordTotal = new Property(16, long.class, "wordTotal", false, "WORD_TOTAL");
        public final static Property WordSaveTime = new Property(17, long.class, "wordSaveTime", false, "WORD_SAVE_TIME");
        public final static Property Request = new Property(18, boolean.class, "request", false, "REQUEST");
        public final static Property PdfFail = new Property(19, boolean.class, "pdfFail", false, "PDF_FAIL");
        public final static Property ExcelCropRect = new Property(20, String.class, "excelCropRect", false, "EXCEL_CROP_RECT");
    }


    public ExcelRecordEntityDao(DaoConfig config, CloudScannerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for the index statement too, so with ifNotExists true, for
        // example "CREATE TABLE IF NOT EXISTS ...", running createTable again on an existing
        // schema doesn't fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // EXCEL_ID and EXCEL_LOCAL_ID are UNIQUE, so inserting a second row with an equal non-null
        // value fails with a constraint error, while SQLite allows many NULLs there. Primitive
        // fields are NOT NULL, and booleans are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"EXCEL_RECORD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"TASK_ID\" TEXT," + // 2: taskId
                "\"EXCEL_ID\" TEXT UNIQUE ," + // 3: excelId
                "\"EXCEL_SHOW_NAME\" TEXT," + // 4: excelShowName
                "\"EXCEL_LOCAL_ID\" TEXT UNIQUE ," + // 5: excelLocalId
                "\"EXCEL_LOCAL_PATH\" TEXT," + // 6: excelLocalPath
                "\"FORMAT_EXCEL_LOCAL_PATH\" TEXT," + // 7: formatExcelLocalPath
                "\"TIMESTAMP_LOCAL\" INTEGER NOT NULL ," + // 8: timestampLocal
                "\"TIMESTAMP_BACKEND\" TEXT," + // 9: timestampBackend
                "\"SEL_IMAGE_ID\" TEXT," + // 10: selImageId
                "\"PDF_LOCAL_PATH\" TEXT," + // 11: pdfLocalPath
                "\"UPDATE_FLAG\" INTEGER NOT NULL ," + // 12: updateFlag
                "\"DELETED\" INTEGER NOT NULL ," + // 13: deleted
                "\"WHOLE_FLAG\" INTEGER NOT NULL ," + // 14: wholeFlag
                "\"WORD_SIZE\" INTEGER NOT NULL ," + // 15: wordSize
                "\"WORD_TOTAL\" INTEGER NOT NULL ," + // 16: wordTotal
                "\"WORD_SAVE_TIME\" INTEGER NOT NULL ," + // 17: wordSaveTime
                "\"REQUEST\" INTEGER NOT NULL ," + // 18: request
                "\"PDF_FAIL\" INTEGER NOT NULL ," + // 19: pdfFail
                "\"EXCEL_CROP_RECT\" TEXT);"); // 20: excelCropRect
        // Runs after CREATE TABLE because it refers to the table; it indexes TASK_ID for queries
        // that filter or sort by that column.
        db.execSQL("CREATE INDEX " + constraint + "IDX_EXCEL_RECORD_ENTITY_TASK_ID " +
                "ON \"EXCEL_RECORD_ENTITY\"" +
                " (\"TASK_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes a table's indexes along with it, so the TASK_ID index needs no separate
        // drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXCEL_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, ExcelRecordEntity entity) {
        // The statement may be reused between entities, and fields that are null are skipped
        // below. Clearing first makes those parameters NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert the AUTOINCREMENT primary key gives
        // the row a new id.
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
 
        String excelId = entity.getExcelId();
        if (excelId != null) {
            stmt.bindString(4, excelId);
        }
 
        String excelShowName = entity.getExcelShowName();
        if (excelShowName != null) {
            stmt.bindString(5, excelShowName);
        }
 
        String excelLocalId = entity.getExcelLocalId();
        if (excelLocalId != null) {
            stmt.bindString(6, excelLocalId);
        }
 
        String excelLocalPath = entity.getExcelLocalPath();
        if (excelLocalPath != null) {
            stmt.bindString(7, excelLocalPath);
        }
 
        String formatExcelLocalPath = entity.getFormatExcelLocalPath();
        if (formatExcelLocalPath != null) {
            stmt.bindString(8, formatExcelLocalPath);
        }
        // Primitive fields are bound with no null check, which matches their NOT NULL columns.
        stmt.bindLong(9, entity.getTimestampLocal());
 
        String timestampBackend = entity.getTimestampBackend();
        if (timestampBackend != null) {
            stmt.bindString(10, timestampBackend);
        }
 
        String selImageId = entity.getSelImageId();
        if (selImageId != null) {
            stmt.bindString(11, selImageId);
        }
 
        String pdfLocalPath = entity.getPdfLocalPath();
        if (pdfLocalPath != null) {
            stmt.bindString(12, pdfLocalPath);
        }
        // Booleans are written as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(13, entity.getUpdateFlag() ? 1L: 0L);
        stmt.bindLong(14, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(15, entity.getWholeFlag() ? 1L: 0L);
        // wordSize, wordTotal and wordSaveTime are bound as plain longs at indices 16 to 18, one
        // more than their ordinals 15 to 17.
        stmt.bindLong(16, entity.getWordSize());
        stmt.bindLong(17, entity.getWordTotal());
        stmt.bindLong(18, entity.getWordSaveTime());
        stmt.bindLong(19, entity.getRequest() ? 1L: 0L);
        stmt.bindLong(20, entity.getPdfFail() ? 1L: 0L);
 
        String excelCropRect = entity.getExcelCropRect();
        if (excelCropRect != null) {
            stmt.bindString(21, excelCropRect);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, ExcelRecordEntity entity) {
        // Same indices and null handling as the DatabaseStatement overload; a column change must
        // be made in both, or inserts made through the two paths will put values in different
        // columns.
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
 
        String excelId = entity.getExcelId();
        if (excelId != null) {
            stmt.bindString(4, excelId);
        }
 
        String excelShowName = entity.getExcelShowName();
        if (excelShowName != null) {
            stmt.bindString(5, excelShowName);
        }
 
        String excelLocalId = entity.getExcelLocalId();
        if (excelLocalId != null) {
            stmt.bindString(6, excelLocalId);
        }
 
        String excelLocalPath = entity.getExcelLocalPath();
        if (excelLocalPath != null) {
            stmt.bindString(7, excelLocalPath);
        }
 
        String formatExcelLocalPath = entity.getFormatExcelLocalPath();
        if (formatExcelLocalPath != null) {
            stmt.bindString(8, formatExcelLocalPath);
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
 
        String pdfLocalPath = entity.getPdfLocalPath();
        if (pdfLocalPath != null) {
            stmt.bindString(12, pdfLocalPath);
        }
        // Same 1/0 encoding as the other overload, so rows written through either statement type
        // read back the same way.
        stmt.bindLong(13, entity.getUpdateFlag() ? 1L: 0L);
        stmt.bindLong(14, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(15, entity.getWholeFlag() ? 1L: 0L);
        stmt.bindLong(16, entity.getWordSize());
        stmt.bindLong(17, entity.getWordTotal());
        stmt.bindLong(18, entity.getWordSaveTime());
        stmt.bindLong(19, entity.getRequest() ? 1L: 0L);
        stmt.bindLong(20, entity.getPdfFail() ? 1L: 0L);
 
        String excelCropRect = entity.getExcelCropRect();
        if (excelCropRect != null) {
            stmt.bindString(21, excelCropRect);
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type can be written back with
        // updates.
        return true;
    }
    
    @Override
    public boolean hasKey(ExcelRecordEntity entity) {
        // An entity whose id is still null, because it was never inserted or loaded, counts as
        // having no key.
        return entity.getId() != null;
    } 

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column of this entity's block; a NULL there gives a null key,
        // not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExcelRecordEntity readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through a wider cursor, such as a join.
        // Each value is read at offset + its Properties ordinal. Nullable text columns are checked
        // with isNull so a NULL becomes Java null, while primitive columns are read directly.
        ExcelRecordEntity entity = new ExcelRecordEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // taskId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // excelId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // excelShowName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // excelLocalId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // excelLocalPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // formatExcelLocalPath
            cursor.getLong(offset + 8), // timestampLocal
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // timestampBackend
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // selImageId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pdfLocalPath
            cursor.getShort(offset + 12) != 0, // updateFlag
            cursor.getShort(offset + 13) != 0, // deleted
            cursor.getShort(offset + 14) != 0, // wholeFlag
            cursor.getLong(offset + 15), // wordSize
            cursor.getLong(offset + 16), // wordTotal
            cursor.getLong(offset + 17), // wordSaveTime
            cursor.getShort(offset + 18) != 0, // request
            cursor.getShort(offset + 19) != 0, // pdfFail
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // excelCropRect
        );
        // The new entity is built in one constructor call, so the argument order must match the
        // constructor's parameter order as well as the column order.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExcelRecordEntity entity, int offset) {
        // Fills an existing entity in place using the same offsets as the constructor form; change
        // both together, or refreshed and newly loaded entities will differ.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExcelId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExcelShowName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExcelLocalId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExcelLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFormatExcelLocalPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTimestampLocal(cursor.getLong(offset + 8));
        entity.setTimestampBackend(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSelImageId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPdfLocalPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Same nonzero-is-true rule as the constructor form.
        entity.setUpdateFlag(cursor.getShort(offset + 12) != 0);
        entity.setDeleted(cursor.getShort(offset + 13) != 0);
        entity.setWholeFlag(cursor.getShort(offset + 14) != 0);
        entity.setWordSize(cursor.getLong(offset + 15));
        entity.setWordTotal(cursor.getLong(offset + 16));
        entity.setWordSaveTime(cursor.getLong(offset + 17));
        entity.setRequest(cursor.getShort(offset + 18) != 0);
        entity.setPdfFail(cursor.getShort(offset + 19) != 0);
        // The last column, at offset+20, keeps the same NULL-to-null rule as the other text
        // columns.
        entity.setExcelCropRect(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(ExcelRecordEntity entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; storing it in the entity makes hasKey
        // true, so later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExcelRecordEntity entity) {
        // A null entity gives a null key instead of throwing a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
