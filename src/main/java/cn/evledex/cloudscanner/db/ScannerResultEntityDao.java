/*
 * Maps ScanFileRecord objects to rows of the SCANNER_RESULT_ENTITY SQLite table for greenDAO,
 * keyed by a Long row id. Each property's ordinal in Properties is used three ways that must
 * agree: as the column's position in the CREATE TABLE statement, as the cursor column read
 * (ordinal plus the caller's offset), and, plus one, as the one-based bind index when writing.
 * createTable must run before any insert or query. Inserts go through bindValues and then
 * updateKeyAfterInsert, while loads go through readKey and the two readEntity forms. Nullable
 * wrapper fields map to nullable columns and primitive fields to NOT NULL columns.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.scanner.CloudScannerDaoSession;
import app.scanner.ScanFileRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SCANNER_RESULT_ENTITY".
 */
public class ScannerResultEntityDao extends AbstractDao<ScanFileRecord, Long> {

    /**
     * The greenDAO base class uses this name when it builds its own SQL. It must match the quoted
     * name in createTable and dropTable, which spell it out again rather than reading this
     * constant.
     */
    public static final String TABLENAME = "SCANNER_RESULT_ENTITY";

    /**
     * Properties of entity ScanFileRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is ordinal 0 and the only property flagged as primary key, with column name "_id".
         * A row's key is therefore read at cursor offset+0 and bound at index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * For a primitive int property such as this one, the column is declared NOT NULL and the
         * value is always bound, because there is no null to skip.
         */
        public final static Property MaxNum = new Property(1, int.class, "maxNum", false, "MAX_NUM");
        public final static Property User = new Property(2, String.class, "user", false, "USER");
        public final static Property Local_id = new Property(3, String.class, "local_id", false, "LOCAL_ID");
        public final static Property Task_id = new Property(4, String.class, "task_id", false, "TASK_ID");
        public final static Property Front_task_id = new Property(5, String.class, "front_task_id", false, "FRONT_TASK_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Date = new Property(7, String.class, "date", false, "DATE");
        public final static Property ImageUrl = new Property(8, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Thump_size = new Property(9, long.class, "thump_size", false, "THUMP_SIZE");
        public final static Property Time_stamp = new Property(10, Long.class, "time_stamp", false, "TIME_STAMP");
        public final static Property Time_stamp_local = new Property(11, Long.class, "time_stamp_local", false, "TIME_STAMP_LOCAL");
        /**
         * This is a boxed Boolean, so the IS_UPLOAD column may hold NULL as a third state besides
         * 1 and 0. Compare Deleted below, which is a primitive boolean and is always stored.
         */
        public final static Property IsUpload = new Property(12, Boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property Type = new Property(13, int.class, "type", false, "TYPE");
        public final static Property ExpType = new Property(14, int.class, "expType", false, "EXP_TYPE");
        public final static Property Status = new Property(15, int.class, "status", false, "STATUS");
        public final static Property Num = new Property(16, int.class, "num", false, "NUM");
        public final static Property SortNum = new Property(17, String.class, "sortNum", false, "SORT_NUM");
        public final static Property Deleted = new Property(18, boolean.class, "deleted", false, "DELETED");
        /**
         * The column name UPDATE is an SQL keyword. It works only because createTable
         * double-quotes every column name, so keep the quotes if the DDL is edited.
         */
        public final static Property Update = new Property(19, boolean.class, "update", false, "UPDATE");
        public final static Property Rename = new Property(20, boolean.class, "rename", false, "RENAME");
        public final static Property EditAble = new Property(21, boolean.class, "editAble", false, "EDIT_ABLE");
        public final static Property MinorType = new Property(22, int.class, "minorType", false, "MINOR_TYPE");
        public final static Property TagIds = new Property(23, String.class, "tagIds", false, "TAG_IDS");
        public final static Property PinyinName = new Property(24, String.class, "pinyinName", false, "PINYIN_NAME");
        public final static Property Source = new Property(25, String.class, "source", false, "SOURCE");
        public final static Property IsReported = new Property(26, Boolean.class, "isReported", false, "IS_REPORTED");
        //表示标签结果是否上报过
        public final static Property TagReport = new Property(27, Boolean.class, "tagReport", false, "TAG_REPORT");
        /**
         * This is the last ordinal, 28, so the table has 29 columns and the highest bind index
         * used in bindValues is 29. Adding a property means appending ordinal 29, a column at the
         * end of createTable, and matching code in both bindValues methods and both readEntity
         * methods.
         */
        public final static Property Reverse = new Property(28, Boolean.class, "reverse", false, "REVERSE");
    }


    /**
     * Both arguments go straight to the greenDAO base class, which takes the table's metadata from
     * the config.
     */
    public ScannerResultEntityDao(DaoConfig config, CloudScannerDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must follow the Properties ordinals exactly, because reading uses
        // positions, not names. LOCAL_ID, TASK_ID and FRONT_TASK_ID are UNIQUE: a second row with
        // the same non-null value makes the insert fail with a constraint error, while SQLite lets
        // any number of rows hold NULL there. _id is INTEGER PRIMARY KEY AUTOINCREMENT, so binding
        // NULL for it lets SQLite pick an id larger than any used before in this table.
        db.execSQL("CREATE TABLE " + constraint + "\"SCANNER_RESULT_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MAX_NUM\" INTEGER NOT NULL ," + // 1: maxNum
                "\"USER\" TEXT," + // 2: user
                "\"LOCAL_ID\" TEXT UNIQUE ," + // 3: local_id
                "\"TASK_ID\" TEXT UNIQUE ," + // 4: task_id
                "\"FRONT_TASK_ID\" TEXT UNIQUE ," + // 5: front_task_id
                "\"NAME\" TEXT," + // 6: name
                "\"DATE\" TEXT," + // 7: date
                "\"IMAGE_URL\" TEXT," + // 8: imageUrl
                "\"THUMP_SIZE\" INTEGER NOT NULL ," + // 9: thump_size
                "\"TIME_STAMP\" INTEGER," + // 10: time_stamp
                "\"TIME_STAMP_LOCAL\" INTEGER," + // 11: time_stamp_local
                "\"IS_UPLOAD\" INTEGER," + // 12: isUpload
                "\"TYPE\" INTEGER NOT NULL ," + // 13: type
                "\"EXP_TYPE\" INTEGER NOT NULL ," + // 14: expType
                "\"STATUS\" INTEGER NOT NULL ," + // 15: status
                "\"NUM\" INTEGER NOT NULL ," + // 16: num
                "\"SORT_NUM\" TEXT," + // 17: sortNum
                "\"DELETED\" INTEGER NOT NULL ," + // 18: deleted
                "\"UPDATE\" INTEGER NOT NULL ," + // 19: update
                "\"RENAME\" INTEGER NOT NULL ," + // 20: rename
                "\"EDIT_ABLE\" INTEGER NOT NULL ," + // 21: editAble
                "\"MINOR_TYPE\" INTEGER NOT NULL ," + // 22: minorType
                "\"TAG_IDS\" TEXT," + // 23: tagIds
                "\"PINYIN_NAME\" TEXT," + // 24: pinyinName
                "\"SOURCE\" TEXT," + // 25: source
                "\"IS_REPORTED\" INTEGER," +
                "\"TAG_REPORT\" INTEGER," + // 27: tagReport
                "\"REVERSE\" INTEGER);"); // 28:reverse
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement adds IF EXISTS, so dropping a missing table is not an
        // error. When the table exists, its rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCANNER_RESULT_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement whose parameters are in column order, so index n
     * receives the property with ordinal n-1. This overload takes greenDAO's DatabaseStatement
     * wrapper. The SQLiteStatement overload below must bind exactly the same indexes in the same
     * way.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, ScanFileRecord entity) {
        // Clearing first resets every parameter to NULL. Without it, a field skipped below because
        // it is null would keep the value bound for the previous entity if the statement is
        // reused.
        stmt.clearBindings();

        // A null id is left unbound, so the insert writes NULL and SQLite assigns the key. A set
        // id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getMaxNum());

        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(3, user);
        }

        // Each nullable String follows the same pattern: it is bound when present, and otherwise
        // left as the NULL set by clearBindings.
        String local_id = entity.getLocal_id();
        if (local_id != null) {
            stmt.bindString(4, local_id);
        }

        String task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindString(5, task_id);
        }

        String front_task_id = entity.getFront_task_id();
        if (front_task_id != null) {
            stmt.bindString(6, front_task_id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(8, date);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
        }
        stmt.bindLong(10, entity.getThump_size());

        Long time_stamp = entity.getTime_stamp();
        if (time_stamp != null) {
            stmt.bindLong(11, time_stamp);
        }

        Long time_stamp_local = entity.getTime_stamp_local();
        if (time_stamp_local != null) {
            stmt.bindLong(12, time_stamp_local);
        }

        // Booleans are stored as integers: true binds 1, false binds 0, and null leaves NULL. A
        // record with isUpload true therefore writes 1 at index 13.
        Boolean isUpload = entity.getIsUpload();
        if (isUpload != null) {
            stmt.bindLong(13, isUpload ? 1L : 0L);
        }
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getExpType());
        stmt.bindLong(16, entity.getStatus());
        stmt.bindLong(17, entity.getNum());

        String sortNum = entity.getSortNum();
        if (sortNum != null) {
            stmt.bindString(18, sortNum);
        }
        // Primitive booleans always write 1 or 0, so these columns never receive NULL from this
        // method.
        stmt.bindLong(19, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(20, entity.getUpdate() ? 1L : 0L);
        stmt.bindLong(21, entity.getRename() ? 1L : 0L);
        stmt.bindLong(22, entity.getEditAble() ? 1L : 0L);
        stmt.bindLong(23, entity.getMinorType());

        String tagIds = entity.getTagIds();
        if (tagIds != null) {
            stmt.bindString(24, tagIds);
        }

        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(25, pinyinName);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(26, source);
        }

        Boolean isReported = entity.getIsReported();
        if (isReported != null) {
            stmt.bindLong(27, isReported ? 1L : 0L);
        }

        Boolean tagReport = entity.getTagReport();
        if (tagReport != null) {
            stmt.bindLong(28, tagReport ? 1L : 0L);
        }
        // Ordinal 28 binds at index 29, the last parameter. Any property added later continues
        // from index 30.
        Boolean reverse = entity.getReverse();
        if (reverse != null) {
            stmt.bindLong(29, reverse ? 1L : 0L);
        }
    }

    /**
     * Applies the same bindings as the overload above, but against the platform's SQLiteStatement.
     * A change to one method must be made to the other, or rows written by the two paths would
     * differ.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, ScanFileRecord entity) {
        // Clearing matters here for the same reason as above: skipped nulls rely on the parameters
        // already being NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMaxNum());

        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(3, user);
        }

        String local_id = entity.getLocal_id();
        if (local_id != null) {
            stmt.bindString(4, local_id);
        }

        String task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindString(5, task_id);
        }

        String front_task_id = entity.getFront_task_id();
        if (front_task_id != null) {
            stmt.bindString(6, front_task_id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(8, date);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
        }
        stmt.bindLong(10, entity.getThump_size());

        Long time_stamp = entity.getTime_stamp();
        if (time_stamp != null) {
            stmt.bindLong(11, time_stamp);
        }

        Long time_stamp_local = entity.getTime_stamp_local();
        if (time_stamp_local != null) {
            stmt.bindLong(12, time_stamp_local);
        }

        Boolean isUpload = entity.getIsUpload();
        if (isUpload != null) {
            stmt.bindLong(13, isUpload ? 1L : 0L);
        }
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getExpType());
        stmt.bindLong(16, entity.getStatus());
        stmt.bindLong(17, entity.getNum());

        String sortNum = entity.getSortNum();
        if (sortNum != null) {
            stmt.bindString(18, sortNum);
        }
        stmt.bindLong(19, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(20, entity.getUpdate() ? 1L : 0L);
        stmt.bindLong(21, entity.getRename() ? 1L : 0L);
        stmt.bindLong(22, entity.getEditAble() ? 1L : 0L);
        stmt.bindLong(23, entity.getMinorType());

        String tagIds = entity.getTagIds();
        if (tagIds != null) {
            stmt.bindString(24, tagIds);
        }

        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(25, pinyinName);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(26, source);
        }

        Boolean isReported = entity.getIsReported();
        if (isReported != null) {
            stmt.bindLong(27, isReported ? 1L : 0L);
        }

        Boolean tagReport = entity.getTagReport();
        if (tagReport != null) {
            stmt.bindLong(28, tagReport ? 1L : 0L);
        }
        Boolean reverse = entity.getReverse();
        if (reverse != null) {
            stmt.bindLong(29, reverse ? 1L : 0L);
        }

    }


    /**
     * Reads the key from the first of this entity's columns. A NULL there returns null instead of
     * reading a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. It is 0 when the row
        // holds only this table's columns and larger when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ScanFileRecord readEntity(Cursor cursor, int offset) {
        // Builds a new record from columns offset through offset+28, in Properties order. With
        // offset 5, for example, the id comes from column 5 and reverse from column 33. Nullable
        // columns are checked with isNull first, so NULL becomes null. Primitive columns are read
        // directly, relying on their NOT NULL declaration. Stored booleans are read with getShort
        // and compared to zero, so 1 reads as true and 0 as false.
        ScanFileRecord entity = new ScanFileRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // maxNum
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // local_id
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // task_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // front_task_id
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // date
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imageUrl
                cursor.getLong(offset + 9), // thump_size
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // time_stamp
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // time_stamp_local
                cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isUpload
                cursor.getInt(offset + 13), // type
                cursor.getInt(offset + 14), // expType
                cursor.getInt(offset + 15), // status
                cursor.getInt(offset + 16), // num
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // sortNum
                cursor.getShort(offset + 18) != 0, // deleted
                cursor.getShort(offset + 19) != 0, // update
                cursor.getShort(offset + 20) != 0, // rename
                cursor.getShort(offset + 21) != 0, // editAble
                cursor.getInt(offset + 22), // minorType
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // tagIds
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // pinyinName
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // source
                cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0,
                cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // tagReport
                cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0 //reverse
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ScanFileRecord entity, int offset) {
        // Uses the same mapping as the method above, but overwrites the fields of an existing
        // record in place instead of creating one. Every field is set, so no value from the
        // record's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMaxNum(cursor.getInt(offset + 1));
        entity.setUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocal_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTask_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFront_task_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // thump_size is a primitive long from a NOT NULL column, so it is read without a null
        // check.
        entity.setThump_size(cursor.getLong(offset + 9));
        entity.setTime_stamp(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setTime_stamp_local(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        // A NULL IS_UPLOAD sets null, 0 sets false and 1 sets true, reversing how bindValues wrote
        // it.
        entity.setIsUpload(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setType(cursor.getInt(offset + 13));
        entity.setExpType(cursor.getInt(offset + 14));
        entity.setStatus(cursor.getInt(offset + 15));
        entity.setNum(cursor.getInt(offset + 16));
        entity.setSortNum(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // These four flags come from NOT NULL columns, so they always become true or false and
        // never null.
        entity.setDeleted(cursor.getShort(offset + 18) != 0);
        entity.setUpdate(cursor.getShort(offset + 19) != 0);
        entity.setRename(cursor.getShort(offset + 20) != 0);
        entity.setEditAble(cursor.getShort(offset + 21) != 0);
        entity.setMinorType(cursor.getInt(offset + 22));
        entity.setTagIds(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setPinyinName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSource(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIsReported(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
        entity.setTagReport(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setReverse(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long updateKeyAfterInsert(ScanFileRecord entity, long rowId) {
        // Called after an insert with the SQLite row id, which for an INTEGER PRIMARY KEY column
        // equals _id. Storing it on the record lets later updates and deletes by key find the row.
        // The method returns the same value as the key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ScanFileRecord entity) {
        // Returns null for a null record instead of throwing. Otherwise it returns the id, which
        // is itself null for a record that has no id set.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ScanFileRecord entity) {
        // A record with a null id counts as having no key, which is its state before an insert
        // assigns one.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true tells the base class that records of this type can be updated in place,
        // not only inserted and deleted.
        return true;
    }

}
