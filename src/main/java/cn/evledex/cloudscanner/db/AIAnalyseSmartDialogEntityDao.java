/*
 * Maps OcrTask objects to rows of AI_ANALYSE_SMART_DIALOG_ENTITY through greenDAO's AbstractDao,
 * keyed by an auto-incremented Long _id. AbstractDao calls bindValues to fill insert and update
 * statements. It calls readEntity and readKey to turn cursor rows back into objects, and
 * updateKeyAfterInsert to store the generated id on the saved object. Apart from the key, every
 * column is nullable, so each field survives a round trip as either a value or null. Column
 * positions are shared by Properties, createTable, bindValues and readEntity and must change
 * together.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.scanner.CloudScannerDaoSession;
import app.scanner.OcrTask;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AI_ANALYSE_SMART_DIALOG_ENTITY".
*/
public class AIAnalyseSmartDialogEntityDao extends AbstractDao<OcrTask, Long> {

    public static final String TABLENAME = "AI_ANALYSE_SMART_DIALOG_ENTITY";

    /**
     * Properties of entity OcrTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The ordinal gives the column position: bindValues binds it at ordinal plus one, and
         * readEntity reads it at offset plus ordinal.
         */
        public final static Property FrontTaskId = new Property(1, String.class, "frontTaskId", false, "FRONT_TASK_ID");
        public final static Property SelImageId = new Property(2, String.class, "selImageId", false, "SEL_IMAGE_ID");
        public final static Property OcrType = new Property(3, Integer.class, "ocrType", false, "OCR_TYPE");
        public final static Property InType = new Property(4, Integer.class, "inType", false, "IN_TYPE");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
    }

    public AIAnalyseSmartDialogEntityDao(DaoConfig config, CloudScannerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // OCR_TYPE and IN_TYPE carry no NOT NULL, which matches their boxed Integer fields.
        db.execSQL("CREATE TABLE " + constraint + "\"AI_ANALYSE_SMART_DIALOG_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"FRONT_TASK_ID\" TEXT," + // 1: frontTaskId
                "\"SEL_IMAGE_ID\" TEXT," + // 2: selImageId
                "\"OCR_TYPE\" INTEGER," + // 3: ocrType
                "\"IN_TYPE\" INTEGER," + // 4: inType
                "\"USER_ID\" TEXT);"); // 5: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AI_ANALYSE_SMART_DIALOG_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, OcrTask entity) {
        // The statement is reused across entities, so clearing it turns every field skipped below
        // into NULL instead of a stale value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite picks the next AUTOINCREMENT value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String frontTaskId = entity.getFrontTaskId();
        if (frontTaskId != null) {
            stmt.bindString(2, frontTaskId);
        }
 
        String selImageId = entity.getSelImageId();
        if (selImageId != null) {
            stmt.bindString(3, selImageId);
        }
 
        // Boxed Integers are bound through bindLong by widening to long; a null leaves the
        // parameter NULL.
        Integer ocrType = entity.getOcrType();
        if (ocrType != null) {
            stmt.bindLong(4, ocrType);
        }
 
        Integer inType = entity.getInType();
        if (inType != null) {
            stmt.bindLong(5, inType);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, OcrTask entity) {
        // Wraps the raw SQLite statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only column 0 at offset is read; a NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OcrTask readEntity(Cursor cursor, int offset) {
        OcrTask entity = new OcrTask();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OcrTask entity, int offset) {
        // With offset 2, id comes from column 2 and userId from column 7; the offset lets these
        // columns sit inside a wider row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFrontTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSelImageId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Checking isNull first keeps a NULL column as a null Integer instead of whatever getInt
        // returns for NULL.
        entity.setOcrType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setInType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(OcrTask entity, long rowId) {
        // rowId is the _id SQLite generated for the new row; storing it lets later updates and
        // deletes target that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(OcrTask entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OcrTask entity) {
        // Expects a non-null entity; an entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Declares the entity mutable to the base class, which lets the base class write the key
        // into an existing instance.
        return true;
    }
    
}
