/*
 * Stores AsrErrorInfo records in ASR_ERROR_INFO through greenDAO's AbstractDao, keyed by an
 * auto-incremented Long _id. Every other field is a String held in a nullable TEXT column, so
 * binding and reading follow one pattern: skip or restore null, otherwise copy the string.
 * AbstractDao calls bindValues for inserts and updates, and readEntity or readKey when it loads
 * rows. After an insert it calls updateKeyAfterInsert so the in-memory object carries its new id.
 * The column order in Properties, createTable, bindValues and readEntity must stay identical.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.scanner.CloudScannerDaoSession;
import com.evledex.asrsdk.bean.AsrErrorInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ASR_ERROR_INFO".
*/
public class AsrErrorInfoDao extends AbstractDao<AsrErrorInfo, Long> {

    public static final String TABLENAME = "ASR_ERROR_INFO";

    /**
     * Properties of entity AsrErrorInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is both the column position in createTable and the cursor offset used in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property AppId = new Property(2, String.class, "appId", false, "APP_ID");
        public final static Property ErrorInfo = new Property(3, String.class, "errorInfo", false, "ERROR_INFO");
        public final static Property UserType = new Property(4, String.class, "userType", false, "USER_TYPE");
        public final static Property AbendTime = new Property(5, String.class, "abendTime", false, "ABEND_TIME");
        public final static Property AppType = new Property(6, String.class, "appType", false, "APP_TYPE");
    }

    public AsrErrorInfoDao(DaoConfig config, CloudScannerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ABEND_TIME is TEXT like the rest, so times are kept as whatever string the entity holds
        // and compare as text, not as numbers.
        db.execSQL("CREATE TABLE " + constraint + "\"ASR_ERROR_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"APP_ID\" TEXT," + // 2: appId
                "\"ERROR_INFO\" TEXT," + // 3: errorInfo
                "\"USER_TYPE\" TEXT," + // 4: userType
                "\"ABEND_TIME\" TEXT," + // 5: abendTime
                "\"APP_TYPE\" TEXT);"); // 6: appType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASR_ERROR_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, AsrErrorInfo entity) {
        // Clearing the reused statement first makes every field skipped below bind as NULL rather
        // than keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(3, appId);
        }
 
        // The parameter index is the column position plus one: ERROR_INFO sits at position 3 and
        // binds to parameter 4.
        String errorInfo = entity.getErrorInfo();
        if (errorInfo != null) {
            stmt.bindString(4, errorInfo);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(5, userType);
        }
 
        String abendTime = entity.getAbendTime();
        if (abendTime != null) {
            stmt.bindString(6, abendTime);
        }
 
        String appType = entity.getAppType();
        if (appType != null) {
            stmt.bindString(7, appType);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, AsrErrorInfo entity) {
        // Wraps the SQLiteStatement so that both overloads run the same binding code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and returns null for a NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AsrErrorInfo readEntity(Cursor cursor, int offset) {
        AsrErrorInfo entity = new AsrErrorInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AsrErrorInfo entity, int offset) {
        // offset shifts every read so the columns can sit part way into a wider row; with offset
        // 5, appType comes from column 11.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setErrorInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAbendTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAppType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(AsrErrorInfo entity, long rowId) {
        // rowId is the _id SQLite just generated; writing it back lets the same object be updated
        // or deleted later.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AsrErrorInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AsrErrorInfo entity) {
        // Expects a non-null entity; a null id marks a record that has not been inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Declares the entity mutable to the base class, which lets the base class set the key on
        // an existing instance.
        return true;
    }
    
}
