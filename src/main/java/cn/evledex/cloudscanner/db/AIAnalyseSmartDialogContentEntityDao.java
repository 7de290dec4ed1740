/*
 * Maps QuestionRecord objects to rows of AI_ANALYSE_SMART_DIALOG_CONTENT_ENTITY through greenDAO's
 * AbstractDao, with a Long key kept in the auto-incremented _id column. AbstractDao drives the
 * calls. createTable lays out seven columns, and bindValues writes an entity's fields into the
 * parameters of a prepared statement. readEntity and readKey rebuild objects from cursor rows, and
 * updateKeyAfterInsert copies the generated row id back after an insert. The Properties ordinals,
 * the CREATE TABLE column list, the bind indexes and the cursor offsets all use one column order,
 * so adding or moving a column means changing all four together.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.scanner.CloudScannerDaoSession;
import app.scanner.QuestionRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AI_ANALYSE_SMART_DIALOG_CONTENT_ENTITY".
*/
public class AIAnalyseSmartDialogContentEntityDao extends AbstractDao<QuestionRecord, Long> {

    /**
     * Same table name that createTable and dropTable spell out as literals; renaming it means
     * editing all three.
     */
    public static final String TABLENAME = "AI_ANALYSE_SMART_DIALOG_CONTENT_ENTITY";

    /**
     * Properties of entity QuestionRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column read at offset plus ordinal in readEntity, and it is one less
         * than the parameter index used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Question = new Property(1, String.class, "question", false, "QUESTION");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property CreateTime = new Property(4, String.class, "createTime", false, "CREATE_TIME");
        public final static Property DialogId = new Property(5, Long.class, "dialogId", false, "DIALOG_ID");
        /**
         * The column name DELETE is an SQL keyword; the double quotes around every column name in
         * createTable are what let SQLite accept it.
         */
        public final static Property Delete = new Property(6, boolean.class, "delete", false, "DELETE");
    }

    public AIAnalyseSmartDialogContentEntityDao(DaoConfig config, CloudScannerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left as it is, so a changed column list
        // here does not reach databases created earlier.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AI_ANALYSE_SMART_DIALOG_CONTENT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"QUESTION\" TEXT," + // 1: question
                "\"CONTENT\" TEXT," + // 2: content
                "\"TYPE\" INTEGER NOT NULL," + // 3: type
                "\"CREATE_TIME\" TEXT," + // 4: createTime
                "\"DIALOG_ID\" INTEGER," + // 5: dialogId
                "\"DELETE\" INTEGER NOT NULL);"); // 6: delete
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AI_ANALYSE_SMART_DIALOG_CONTENT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, QuestionRecord entity) {
        // Clearing first matters because the statement is reused: a field skipped below because it
        // is null must bind as NULL, not keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT value; a
        // non-null id targets that exact row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(2, question);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // type and delete are primitives backed by NOT NULL columns, so they are bound without a
        // null check.
        stmt.bindLong(4, entity.getType());
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }
 
        Long dialogId = entity.getDialogId();
        if (dialogId != null) {
            stmt.bindLong(6, dialogId);
        }
        // true is stored as 1 and false as 0.
        stmt.bindLong(7, entity.getDelete() ? 1L: 0L);
    }

    /**
     * Binds exactly as the DatabaseStatement overload does.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, QuestionRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QuestionRecord readEntity(Cursor cursor, int offset) {
        QuestionRecord entity = new QuestionRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QuestionRecord entity, int offset) {
        // offset is added to every index because the entity's columns may start part way into a
        // wider cursor row; with offset 3 the question comes from column 4.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuestion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // There is no isNull check here or on the delete column because both columns are NOT NULL;
        // readEntity treats any non-zero delete value as true.
        entity.setType(cursor.getInt(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDialogId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDelete(cursor.getShort(offset + 6) != 0);
     }

    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(QuestionRecord entity, long rowId) {
        // For an INTEGER PRIMARY KEY, rowId is the value SQLite gave _id; writing it back lets
        // later updates and deletes find the same row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(QuestionRecord entity) {
        // A null entity yields a null key here, while hasKey expects a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(QuestionRecord entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
