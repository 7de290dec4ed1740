/*
 * Maps TagEntity objects to and from rows of the TAG_ENTITY SQLite table for greenDAO. Column
 * order in createTable, Property ordinals, bind slots (ordinal + 1) and cursor positions (offset +
 * ordinal) follow one sequence and must change together. Null text fields become NULL columns,
 * while tagId and the three int fields are always written. The row id assigned on insert becomes
 * the entity's id.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.scanner.CloudScannerDaoSession;
import app.scanner.TagEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TAG_ENTITY".
*/
public class TagEntityDao extends AbstractDao<TagEntity, Long> {

    public static final String TABLENAME = "TAG_ENTITY";

    /**
     * Properties of entity TagEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only primary-key property; tagId is a separate non-null long column and not
         * the row key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TagId = new Property(1, long.class, "tagId", false, "TAG_ID");
        public final static Property TagName = new Property(2, String.class, "tagName", false, "TAG_NAME");
        public final static Property TagColour = new Property(3, String.class, "tagColour", false, "TAG_COLOUR");
        public final static Property FontColour = new Property(4, String.class, "fontColour", false, "FONT_COLOUR");
        public final static Property User = new Property(5, String.class, "user", false, "USER");
        /**
         * These three int properties sit in INTEGER NOT NULL columns and are written with
         * bindLong, which widens each int without changing its value.
         */
        public final static Property LocalSort = new Property(6, int.class, "localSort", false, "LOCAL_SORT");
        public final static Property LocalTaskNumber = new Property(7, int.class, "localTaskNumber", false, "LOCAL_TASK_NUMBER");
        public final static Property ChangeFlag = new Property(8, int.class, "changeFlag", false, "CHANGE_FLAG");
    }

    public TagEntityDao(DaoConfig config, CloudScannerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, which makes a repeated call with
        // true a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TAG_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TAG_ID\" INTEGER NOT NULL," + // 1: tagId
                "\"TAG_NAME\" TEXT," + // 2: tagName
                "\"TAG_COLOUR\" TEXT," + // 3: tagColour
                "\"FONT_COLOUR\" TEXT," + // 4: fontColour
                "\"USER\" TEXT," + // 5: user
                "\"LOCAL_SORT\" INTEGER NOT NULL," + // 6: localSort
                "\"LOCAL_TASK_NUMBER\" INTEGER NOT NULL," + // 7: localTaskNumber
                "\"CHANGE_FLAG\" INTEGER NOT NULL);"); // 8: changeFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAG_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, TagEntity entity) {
        // Clears old bindings so that a null text field below leaves its slot NULL instead of the
        // value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // tagId is a primitive long and is always bound, even when it is 0.
        stmt.bindLong(2, entity.getTagId());
 
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(3, tagName);
        }
 
        String tagColour = entity.getTagColour();
        if (tagColour != null) {
            stmt.bindString(4, tagColour);
        }
 
        String fontColour = entity.getFontColour();
        if (fontColour != null) {
            stmt.bindString(5, fontColour);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(6, user);
        }
        // Slots 7 to 9 hold ordinals 6 to 8; swapping two of these lines would store a value in
        // the wrong column without any error.
        stmt.bindLong(7, entity.getLocalSort());
        stmt.bindLong(8, entity.getLocalTaskNumber());
        stmt.bindLong(9, entity.getChangeFlag());
    }

    /**
     * Binds exactly as the DatabaseStatement overload does.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, TagEntity entity) {
        // Wraps the platform statement so the binding logic lives only in the DatabaseStatement
        // overload.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity in the cursor; NULL gives null, not
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TagEntity readEntity(Cursor cursor, int offset) {
        TagEntity entity = new TagEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TagEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read without isNull because TAG_ID is NOT NULL; the same holds for the three int columns
        // below.
        entity.setTagId(cursor.getLong(offset + 1));
        entity.setTagName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTagColour(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFontColour(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUser(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalSort(cursor.getInt(offset + 6));
        entity.setLocalTaskNumber(cursor.getInt(offset + 7));
        entity.setChangeFlag(cursor.getInt(offset + 8));
     }

    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(TagEntity entity, long rowId) {
        // Puts the row id that SQLite assigned into the entity, so a later update or delete
        // targets that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TagEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TagEntity entity) {
        // Calls getId on entity directly, unlike getKey, so it expects a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
