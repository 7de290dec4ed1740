/*
 * Maps SelectionRecord entities to and from rows of the TEXT_RECORD_ENTITY SQLite table for
 * greenDAO. The list of text lines is stored as one JSON text column through the shared Gson
 * instance. Booleans are stored as 1 or 0, and the two long counters as non-null integers.
 * Property ordinals, createTable column order, bind slots (ordinal + 1) and cursor positions
 * (offset + ordinal) follow one sequence and must change together. After an insert the new row id
 * becomes the entity's id.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.scanner.CloudScannerDaoSession;
import app.scanner.SelectionRecord;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEXT_RECORD_ENTITY".
*/
public class TextRecordEntityDao extends AbstractDao<SelectionRecord, Long> {

    public static final String TABLENAME = "TEXT_RECORD_ENTITY";

    /**
     * Properties of entity SelectionRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property TaskId = new Property(2, String.class, "taskId", false, "TASK_ID");
        public final static Property SelImageId = new Property(3, String.class, "selImageId", false, "SEL_IMAGE_ID");
        /**
         * wordTotal and wordSaveTime are primitive longs, so their columns are NOT NULL and always
         * written.
         */
        public final static Property WordTotal = new Property(4, long.class, "wordTotal", false, "WORD_TOTAL");
        public final static Property WordSaveTime = new Property(5, long.class, "wordSaveTime", false, "WORD_SAVE_TIME");
        public final static Property TextFlytekContent = new Property(6, String.class, "textFlytekContent", false, "TEXT_FLYTEK_CONTENT");
        public final static Property TypeText = new Property(7, boolean.class, "typeText", false, "TYPE_TEXT");
        public final static Property TypeTranslate = new Property(8, boolean.class, "typeTranslate", false, "TYPE_TRANSLATE");
        /**
         * Declared as String because the column holds the JSON text of the entity's List<String>,
         * not the list itself.
         */
        public final static Property TextLines = new Property(9, String.class, "textLines", false, "TEXT_LINES");
    }

    /**
     * Serializes textLines to JSON in bindValues and parses it back in readEntity; the same
     * instance is used for both.
     */
    public final Gson gson = new Gson();

    public TextRecordEntityDao(DaoConfig config, CloudScannerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked, so a second call with true leaves an existing table
        // as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEXT_RECORD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"TASK_ID\" TEXT," + // 2: taskId
                "\"SEL_IMAGE_ID\" TEXT," + // 3: selImageId
                "\"WORD_TOTAL\" INTEGER NOT NULL," + // 4: wordTotal
                "\"WORD_SAVE_TIME\" INTEGER NOT NULL," + // 5: wordSaveTime
                "\"TEXT_FLYTEK_CONTENT\" TEXT," + // 6: textFlytekContent
                "\"TYPE_TEXT\" INTEGER NOT NULL," + // 7: typeText
                "\"TYPE_TRANSLATE\" INTEGER NOT NULL," + // 8: typeTranslate
                "\"TEXT_LINES\" TEXT);"); // 9: textLines
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEXT_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, SelectionRecord entity) {
        // Clears earlier bindings so any nullable field skipped below goes in as NULL.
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
 
        String selImageId = entity.getSelImageId();
        if (selImageId != null) {
            stmt.bindString(4, selImageId);
        }
        // Both longs are bound directly, including 0, to satisfy their NOT NULL columns.
        stmt.bindLong(5, entity.getWordTotal());
        stmt.bindLong(6, entity.getWordSaveTime());
 
        String textFlytekContent = entity.getTextFlytekContent();
        if (textFlytekContent != null) {
            stmt.bindString(7, textFlytekContent);
        }
        // true becomes 1 and false 0; readEntity restores true for any non-zero value.
        stmt.bindLong(8, entity.getTypeText() ? 1L: 0L);
        stmt.bindLong(9, entity.getTypeTranslate() ? 1L: 0L);
 
        List<String> textLines = entity.getTextLines();
        if (textLines != null) {
            // The list is written as a JSON array: lines "a" and "b" become ["a","b"]. An empty
            // list is stored as [] and reads back as an empty list, while a null list leaves the
            // column NULL and reads back as null.
            stmt.bindString(10, gson.toJson(textLines));
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, SelectionRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the entity's first cursor column; NULL yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SelectionRecord readEntity(Cursor cursor, int offset) {
        SelectionRecord entity = new SelectionRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SelectionRecord entity, int offset) {
        // Columns are read at offset plus ordinal, in the same order as createTable.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSelImageId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWordTotal(cursor.getLong(offset + 4));
        entity.setWordSaveTime(cursor.getLong(offset + 5));
        entity.setTextFlytekContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTypeText(cursor.getShort(offset + 7) != 0);
        entity.setTypeTranslate(cursor.getShort(offset + 8) != 0);
        // The anonymous TypeToken subclass keeps the generic type List<String> at run time, which
        // Gson needs in order to build a list of strings from the JSON array.
        entity.setTextLines(cursor.isNull(offset + 9) ? null : gson.fromJson(cursor.getString(offset + 9), new TypeToken<List<String>>() {}.getType()));
     }

    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(SelectionRecord entity, long rowId) {
        // Copies the assigned row id into the entity so later updates reach that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SelectionRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SelectionRecord entity) {
        // Calls getId on entity directly, so the argument must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
