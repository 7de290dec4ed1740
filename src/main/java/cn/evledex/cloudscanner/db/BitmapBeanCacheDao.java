/*
 * Maps ScanPicture objects to and from rows of the SQLite table BITMAP_BEAN_CACHE through
 * greenDAO's AbstractDao. Properties gives each field an ordinal, Java type and column name;
 * createTable builds the table with its columns in that same ordinal order. The two bindValues
 * overloads write an entity into 1-based statement parameters (ordinal plus one), and both
 * readEntity forms read a cursor row at offset plus ordinal. Because all four depend on the same
 * order of 34 columns, adding, removing or moving a field means changing Properties, the CREATE
 * TABLE text, both bind methods and both read methods together. The _id column is the key: insert
 * fills it back into the entity, and getKey and hasKey read it.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.scanner.ScanPicture;
import app.scanner.CloudScannerDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BITMAP_BEAN_CACHE".
*/
public class BitmapBeanCacheDao extends AbstractDao<ScanPicture, Long> {

    /**
     * createTable and dropTable repeat this name as a quoted literal rather than using the
     * constant, so renaming the table means editing all three places.
     */
    public static final String TABLENAME = "BITMAP_BEAN_CACHE";

    /**
     * Properties of entity {@link ScanPicture}.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal: the cursor offset in readEntity and
         * one less than the parameter index in bindValues. The fourth argument, true, marks this
         * as the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User = new Property(1, String.class, "user", false, "USER");
        /**
         * Fields declared with primitive types, such as int here, match the NOT NULL columns in
         * createTable and are bound without a null check.
         */
        public final static Property SortNum = new Property(2, int.class, "sortNum", false, "SORT_NUM");
        public final static Property TaskId = new Property(3, String.class, "taskId", false, "TASK_ID");
        public final static Property LocalId = new Property(4, String.class, "localId", false, "LOCAL_ID");
        public final static Property PicId = new Property(5, long.class, "picId", false, "PIC_ID");
        public final static Property Source = new Property(6, String.class, "source", false, "SOURCE");
        public final static Property OriginPath = new Property(7, String.class, "originPath", false, "ORIGIN_PATH");
        public final static Property TrimPath = new Property(8, String.class, "trimPath", false, "TRIM_PATH");
        public final static Property EnhancePath = new Property(9, String.class, "enhancePath", false, "ENHANCE_PATH");
        public final static Property Name = new Property(10, String.class, "name", false, "NAME");
        public final static Property Url = new Property(11, String.class, "url", false, "URL");
        public final static Property Time_stamp = new Property(12, String.class, "time_stamp", false, "TIME_STAMP");
        public final static Property FrontUpdateTime = new Property(13, String.class, "frontUpdateTime", false, "FRONT_UPDATE_TIME");
        public final static Property Pic_corner = new Property(14, String.class, "pic_corner", false, "PIC_CORNER");
        public final static Property Pic_size = new Property(15, long.class, "pic_size", false, "PIC_SIZE");
        /**
         * createTable wraps every column name in double quotes, which lets the SQL keyword INDEX
         * serve as a column name in that statement.
         */
        public final static Property Index = new Property(16, int.class, "index", false, "INDEX");
        public final static Property Type = new Property(17, int.class, "type", false, "TYPE");
        public final static Property Rotate = new Property(18, int.class, "rotate", false, "ROTATE");
        public final static Property Enhance = new Property(19, int.class, "enhance", false, "ENHANCE");
        public final static Property Upload_status = new Property(20, int.class, "upload_status", false, "UPLOAD_STATUS");
        public final static Property Update_type = new Property(21, int.class, "update_type", false, "UPDATE_TYPE");
        public final static Property Fail_num = new Property(22, int.class, "fail_num", false, "FAIL_NUM");
        public final static Property Pic_type = new Property(23, int.class, "pic_type", false, "PIC_TYPE");
        public final static Property IsCrop = new Property(24, boolean.class, "isCrop", false, "IS_CROP");
        public final static Property Deleted = new Property(25, boolean.class, "deleted", false, "DELETED");
        public final static Property Download = new Property(26, boolean.class, "download", false, "DOWNLOAD");
        public final static Property IsOld = new Property(27, boolean.class, "isOld", false, "IS_OLD");
        public final static Property ViewCropBounds = new Property(28, String.class, "viewCropBounds", false, "VIEW_CROP_BOUNDS");
        public final static Property IsGraffiti = new Property(29, boolean.class, "isGraffiti", false, "IS_GRAFFITI");
        /**
         * This is the wrapper Boolean rather than boolean, so its column is nullable and holds
         * three states: NULL, 0 and 1. Both bind methods and both read methods keep NULL separate
         * from false.
         */
        public final static Property IsReported = new Property(30, Boolean.class, "isReported", false, "IS_REPORTED");
        public final static Property TaskType = new Property(31, int.class, "taskType", false, "TASK_TYPE");
        public final static Property ExtType = new Property(32, int.class, "extType", false, "EXT_TYPE");
        /**
         * The wrapper Integer makes AI_ANALYSE_TYPE the last nullable column (ordinal 33). A NULL
         * here reads back as null, not as zero.
         */
        public final static Property AiAnalyseType = new Property(33, Integer.class,"aiAnalyseType",false,"AI_ANALYSE_TYPE");
    }


    /**
     * The config and session go unchanged to AbstractDao, which runs the insert, load and update
     * operations that call the bind and read methods below.
     */
    public BitmapBeanCacheDao(DaoConfig config, CloudScannerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists = true produces CREATE TABLE IF NOT EXISTS "BITMAP_BEAN_CACHE"
        // (...). That is a no-op on an existing table, whereas false raises an SQL error if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order written here must match the Property ordinals. Strings and wrapper
        // types get nullable columns, and primitives get NOT NULL. Booleans are stored as INTEGER
        // 0 or 1. "_id" is an INTEGER PRIMARY KEY, so in SQLite it aliases the rowid, and a NULL
        // key on insert gets a new id.
        db.execSQL("CREATE TABLE " + constraint + "\"BITMAP_BEAN_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER\" TEXT," + // 1: user
                "\"SORT_NUM\" INTEGER NOT NULL ," + // 2: sortNum
                "\"TASK_ID\" TEXT," + // 3: taskId
                "\"LOCAL_ID\" TEXT," + // 4: localId
                "\"PIC_ID\" INTEGER NOT NULL ," + // 5: picId
                "\"SOURCE\" TEXT," + // 6: source
                "\"ORIGIN_PATH\" TEXT," + // 7: originPath
                "\"TRIM_PATH\" TEXT," + // 8: trimPath
                "\"ENHANCE_PATH\" TEXT," + // 9: enhancePath
                "\"NAME\" TEXT," + // 10: name
                "\"URL\" TEXT," + // 11: url
                "\"TIME_STAMP\" TEXT," + // 12: time_stamp
                "\"FRONT_UPDATE_TIME\" TEXT," + // 13: frontUpdateTime
                "\"PIC_CORNER\" TEXT," + // 14: pic_corner
                "\"PIC_SIZE\" INTEGER NOT NULL ," + // 15: pic_size
                "\"INDEX\" INTEGER NOT NULL ," + // 16: index
                "\"TYPE\" INTEGER NOT NULL ," + // 17: type
                "\"ROTATE\" INTEGER NOT NULL ," + // 18: rotate
                "\"ENHANCE\" INTEGER NOT NULL ," + // 19: enhance
                "\"UPLOAD_STATUS\" INTEGER NOT NULL ," + // 20: upload_status
                "\"UPDATE_TYPE\" INTEGER NOT NULL ," + // 21: update_type
                "\"FAIL_NUM\" INTEGER NOT NULL ," + // 22: fail_num
                "\"PIC_TYPE\" INTEGER NOT NULL ," + // 23: pic_type
                "\"IS_CROP\" INTEGER NOT NULL ," + // 24: isCrop
                "\"DELETED\" INTEGER NOT NULL ," + // 25: deleted
                "\"DOWNLOAD\" INTEGER NOT NULL ," + // 26: download
                "\"IS_OLD\" INTEGER NOT NULL ," + // 27: isOld
                "\"VIEW_CROP_BOUNDS\" TEXT," + // 28: viewCropBounds
                "\"IS_GRAFFITI\" INTEGER NOT NULL ," + // 29: isGraffiti
                "\"IS_REPORTED\" INTEGER," + // 30: isReported
                "\"TASK_TYPE\" INTEGER NOT NULL ," + // 31: taskType
                "\"EXT_TYPE\" INTEGER NOT NULL ," + // 32: extType
                "\"AI_ANALYSE_TYPE\" INTEGER);"); // 33: aiAnalyseType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists = false produces DROP TABLE "BITMAP_BEAN_CACHE", which raises an
        // SQL error when the table is missing. true adds IF EXISTS so the call is a no-op in that
        // case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BITMAP_BEAN_CACHE\"";
        db.execSQL(sql);
    }

    /**
     * This overload takes greenDAO's Database-wrapper statement. Its body matches the
     * SQLiteStatement overload line for line, so a change to one must be copied to the other.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, ScanPicture entity) {
        // Null fields are skipped rather than bound, and an unbound parameter is NULL in SQLite.
        // Clearing first stops a reused statement from keeping the previous entity's value where
        // this entity has null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // key, which updateKeyAfterInsert then stores in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }
        // The parameter index is the ordinal plus one, because statement parameters are 1-based.
        // For example, sortNum has ordinal 2 and binds at 3, and aiAnalyseType has ordinal 33 and
        // binds at 34.
        stmt.bindLong(3, entity.getSortNum());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }
 
        String localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindString(5, localId);
        }
        stmt.bindLong(6, entity.getPicId());
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }
 
        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(8, originPath);
        }
 
        String trimPath = entity.getTrimPath();
        if (trimPath != null) {
            stmt.bindString(9, trimPath);
        }
 
        String enhancePath = entity.getEnhancePath();
        if (enhancePath != null) {
            stmt.bindString(10, enhancePath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(12, url);
        }
 
        String time_stamp = entity.getTime_stamp();
        if (time_stamp != null) {
            stmt.bindString(13, time_stamp);
        }
 
        String frontUpdateTime = entity.getFrontUpdateTime();
        if (frontUpdateTime != null) {
            stmt.bindString(14, frontUpdateTime);
        }
 
        String pic_corner = entity.getPic_corner();
        if (pic_corner != null) {
            stmt.bindString(15, pic_corner);
        }
        // From here to position 24, the primitive long and int getters are bound directly, with no
        // null case. An int widens to the long that bindLong takes.
        stmt.bindLong(16, entity.getPic_size());
        stmt.bindLong(17, entity.getIndex());
        stmt.bindLong(18, entity.getType());
        stmt.bindLong(19, entity.getRotate());
        stmt.bindLong(20, entity.getEnhance());
        stmt.bindLong(21, entity.getUpload_status());
        stmt.bindLong(22, entity.getUpdate_type());
        stmt.bindLong(23, entity.getFail_num());
        stmt.bindLong(24, entity.getPic_type());
        // Each boolean is written as 1L for true and 0L for false. readEntity turns any nonzero
        // value back into true.
        stmt.bindLong(25, entity.getIsCrop() ? 1L: 0L);
        stmt.bindLong(26, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(27, entity.getDownload() ? 1L: 0L);
        stmt.bindLong(28, entity.getIsOld() ? 1L: 0L);
 
        String viewCropBounds = entity.getViewCropBounds();
        if (viewCropBounds != null) {
            stmt.bindString(29, viewCropBounds);
        }
        stmt.bindLong(30, entity.getIsGraffiti() ? 1L: 0L);
 
        // A null isReported leaves parameter 31 as NULL, keeping the third state instead of
        // turning it into false.
        Boolean isReported = entity.getIsReported();
        if (isReported != null) {
            stmt.bindLong(31, isReported ? 1L: 0L);
        }
        stmt.bindLong(32, entity.getTaskType());
        stmt.bindLong(33, entity.getExtType());

        // A non-null Integer is auto-unboxed and widened to long. A null leaves parameter 34 as
        // NULL, which readEntity reads back as null.
        Integer aiAnalyseType = entity.getAiAnalyseType();
        if (aiAnalyseType !=null){
            stmt.bindLong(34,aiAnalyseType);
        }

    }

    /**
     * This is the same binding for Android's native SQLiteStatement. Parameter indexes and null
     * rules must stay identical to the Database overload above.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, ScanPicture entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }
        stmt.bindLong(3, entity.getSortNum());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }
 
        String localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindString(5, localId);
        }
        stmt.bindLong(6, entity.getPicId());
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }
 
        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(8, originPath);
        }
 
        String trimPath = entity.getTrimPath();
        if (trimPath != null) {
            stmt.bindString(9, trimPath);
        }
 
        String enhancePath = entity.getEnhancePath();
        if (enhancePath != null) {
            stmt.bindString(10, enhancePath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(12, url);
        }
 
        String time_stamp = entity.getTime_stamp();
        if (time_stamp != null) {
            stmt.bindString(13, time_stamp);
        }
 
        String frontUpdateTime = entity.getFrontUpdateTime();
        if (frontUpdateTime != null) {
            stmt.bindString(14, frontUpdateTime);
        }
 
        String pic_corner = entity.getPic_corner();
        if (pic_corner != null) {
            stmt.bindString(15, pic_corner);
        }
        stmt.bindLong(16, entity.getPic_size());
        stmt.bindLong(17, entity.getIndex());
        stmt.bindLong(18, entity.getType());
        stmt.bindLong(19, entity.getRotate());
        stmt.bindLong(20, entity.getEnhance());
        stmt.bindLong(21, entity.getUpload_status());
        stmt.bindLong(22, entity.getUpdate_type());
        stmt.bindLong(23, entity.getFail_num());
        stmt.bindLong(24, entity.getPic_type());
        stmt.bindLong(25, entity.getIsCrop() ? 1L: 0L);
        stmt.bindLong(26, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(27, entity.getDownload() ? 1L: 0L);
        stmt.bindLong(28, entity.getIsOld() ? 1L: 0L);
 
        String viewCropBounds = entity.getViewCropBounds();
        if (viewCropBounds != null) {
            stmt.bindString(29, viewCropBounds);
        }
        stmt.bindLong(30, entity.getIsGraffiti() ? 1L: 0L);
 
        Boolean isReported = entity.getIsReported();
        if (isReported != null) {
            stmt.bindLong(31, isReported ? 1L: 0L);
        }
        stmt.bindLong(32, entity.getTaskType());
        stmt.bindLong(33, entity.getExtType());

        Integer aiAnalyseType = entity.getAiAnalyseType();
        if (aiAnalyseType != null){
            // intValue() unboxes explicitly, and the int then widens to long for bindLong. The
            // stored value is the same as in the other overload.
            stmt.bindLong(34,aiAnalyseType.intValue());
        }
    }

    /**
     * The key is column offset + 0. A NULL there returns null instead of the 0 that getLong would
     * give.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ScanPicture readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. With offset 0, id is read
        // from column 0 and aiAnalyseType from column 33. Constructor arguments are passed in that
        // same column order. Nullable columns are checked with isNull, and NOT NULL columns are
        // read directly.
        ScanPicture entity = new ScanPicture( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user
            cursor.getInt(offset + 2), // sortNum
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localId
            cursor.getLong(offset + 5), // picId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // source
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // originPath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // trimPath
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // enhancePath
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // url
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // time_stamp
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // frontUpdateTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // pic_corner
            cursor.getLong(offset + 15), // pic_size
            cursor.getInt(offset + 16), // index
            cursor.getInt(offset + 17), // type
            cursor.getInt(offset + 18), // rotate
            cursor.getInt(offset + 19), // enhance
            cursor.getInt(offset + 20), // upload_status
            cursor.getInt(offset + 21), // update_type
            cursor.getInt(offset + 22), // fail_num
            cursor.getInt(offset + 23), // pic_type
            cursor.getShort(offset + 24) != 0, // isCrop
            cursor.getShort(offset + 25) != 0, // deleted
            cursor.getShort(offset + 26) != 0, // download
            cursor.getShort(offset + 27) != 0, // isOld
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // viewCropBounds
            cursor.getShort(offset + 29) != 0, // isGraffiti
            cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0, // isReported
            cursor.getInt(offset + 31), // taskType
            cursor.getInt(offset + 32), // extType
            cursor.isNull(offset + 33) ? null :cursor.getInt(offset+33) // aiAnalyseType
        );
        // The new entity is returned without any key or session setup. Any caching by key is left
        // to the AbstractDao caller.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScanPicture entity, int offset) {
        // Each nullable column gets an isNull check before its read. Otherwise getLong or
        // getString on a NULL column would give a default value in place of null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSortNum(cursor.getInt(offset + 2));
        entity.setTaskId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPicId(cursor.getLong(offset + 5));
        entity.setSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOriginPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTrimPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEnhancePath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTime_stamp(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFrontUpdateTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPic_corner(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPic_size(cursor.getLong(offset + 15));
        entity.setIndex(cursor.getInt(offset + 16));
        entity.setType(cursor.getInt(offset + 17));
        entity.setRotate(cursor.getInt(offset + 18));
        entity.setEnhance(cursor.getInt(offset + 19));
        entity.setUpload_status(cursor.getInt(offset + 20));
        entity.setUpdate_type(cursor.getInt(offset + 21));
        entity.setFail_num(cursor.getInt(offset + 22));
        entity.setPic_type(cursor.getInt(offset + 23));
        // Boolean columns are read with getShort and compared to zero, matching the 1L/0L written
        // by bindValues. Any nonzero stored value counts as true.
        entity.setIsCrop(cursor.getShort(offset + 24) != 0);
        entity.setDeleted(cursor.getShort(offset + 25) != 0);
        entity.setDownload(cursor.getShort(offset + 26) != 0);
        entity.setIsOld(cursor.getShort(offset + 27) != 0);
        entity.setViewCropBounds(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setIsGraffiti(cursor.getShort(offset + 29) != 0);
        // The isNull check keeps a NULL isReported as null. Without it, getShort would return 0
        // and the setter would receive false.
        entity.setIsReported(cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0);
        entity.setTaskType(cursor.getInt(offset + 31));
        entity.setExtType(cursor.getInt(offset + 32));
        // The isNull check keeps AI_ANALYSE_TYPE's NULL as null on the entity instead of the 0
        // that getInt would return.
        entity.setAiAnalyseType(cursor.isNull(offset+33)?null:cursor.getInt(offset+33));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(ScanPicture entity, long rowId) {
        // rowId is the value SQLite reports for the inserted row, which is also the "_id" value
        // because _id aliases the rowid. It is written into the entity so later updates and
        // deletes can find the row. It is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ScanPicture entity) {
        // A null entity gives a null key here instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ScanPicture entity) {
        // Unlike getKey, this calls getId on the entity directly, so the entity must not be null.
        // A true result means the entity already has a row key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that entities of this DAO may be changed through its
        // update operations, which bind values and match rows by the _id key.
        return true;
    }
    
}
