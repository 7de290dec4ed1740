/*
 * Stores ScanSettings objects in the CAMERA_SETTING_ENTITY table through greenDAO's AbstractDao,
 * using the same callbacks as the other DAO in this package. createTable and dropTable manage the
 * schema, bindValues writes an entity to statement parameters ordinal + 1, readEntity reads it
 * from cursor columns offset + ordinal, and updateKeyAfterInsert copies the new row id back onto
 * the object. The seven columns keep one order across Properties, the CREATE TABLE text, the
 * bindings and the constructor arguments.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.scanner.CloudScannerDaoSession;
import app.scanner.ScanSettings;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CAMERA_SETTING_ENTITY".
*/
public class CameraSettingEntityDao extends AbstractDao<ScanSettings, Long> {

    public static final String TABLENAME = "CAMERA_SETTING_ENTITY";

    /**
     * Properties of entity ScanSettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 match the CREATE TABLE column order; Id is the only key property and
         * maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User = new Property(1, String.class, "user", false, "USER");
        public final static Property LightMode = new Property(2, String.class, "lightMode", false, "LIGHT_MODE");
        public final static Property IsAutoPhoto = new Property(3, boolean.class, "isAutoPhoto", false, "IS_AUTO_PHOTO");
        public final static Property IsMultiPhoto = new Property(4, boolean.class, "isMultiPhoto", false, "IS_MULTI_PHOTO");
        public final static Property IsAutoCrop = new Property(5, boolean.class, "isAutoCrop", false, "IS_AUTO_CROP");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
    }


    public CameraSettingEntityDao(DaoConfig config, CloudScannerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY AUTOINCREMENT is an alias for the row id, so an insert with no
        // id bound gets a fresh key. The three flags and TYPE are NOT NULL, while USER and
        // LIGHT_MODE may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CAMERA_SETTING_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER\" TEXT," + // 1: user
                "\"LIGHT_MODE\" TEXT," + // 2: lightMode
                "\"IS_AUTO_PHOTO\" INTEGER NOT NULL ," + // 3: isAutoPhoto
                "\"IS_MULTI_PHOTO\" INTEGER NOT NULL ," + // 4: isMultiPhoto
                "\"IS_AUTO_CROP\" INTEGER NOT NULL ," + // 5: isAutoCrop
                "\"TYPE\" INTEGER NOT NULL );"); // 6: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAMERA_SETTING_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings resets all seven parameters to NULL, so a null id, user or lightMode stays
     * NULL instead of keeping a value from the previous entity; the flags and type are always
     * bound.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, ScanSettings entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }
 
        String lightMode = entity.getLightMode();
        if (lightMode != null) {
            stmt.bindString(3, lightMode);
        }
        // Flags are stored as 1 or 0. For example, isAutoPhoto true binds 1 at parameter 4 and is
        // read back from offset + 3 as true.
        stmt.bindLong(4, entity.getIsAutoPhoto() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsMultiPhoto() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsAutoCrop() ? 1L: 0L);
        stmt.bindLong(7, entity.getType());
    }

    /**
     * Mirrors the DatabaseStatement version for the platform SQLiteStatement; both methods must
     * bind the same indices.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, ScanSettings entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }
 
        String lightMode = entity.getLightMode();
        if (lightMode != null) {
            stmt.bindString(3, lightMode);
        }
        stmt.bindLong(4, entity.getIsAutoPhoto() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsMultiPhoto() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsAutoCrop() ? 1L: 0L);
        stmt.bindLong(7, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ScanSettings readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of _id, so with offset 0 the type comes from column 6. Any
        // nonzero stored flag reads as true, and NULL in id, user or lightMode becomes null.
        ScanSettings entity = new ScanSettings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lightMode
            cursor.getShort(offset + 3) != 0, // isAutoPhoto
            cursor.getShort(offset + 4) != 0, // isMultiPhoto
            cursor.getShort(offset + 5) != 0, // isAutoCrop
            cursor.getInt(offset + 6) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScanSettings entity, int offset) {
        // Refills an existing object using the same offsets and null rules as the constructor
        // form, so both methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLightMode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsAutoPhoto(cursor.getShort(offset + 3) != 0);
        entity.setIsMultiPhoto(cursor.getShort(offset + 4) != 0);
        entity.setIsAutoCrop(cursor.getShort(offset + 5) != 0);
        entity.setType(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(ScanSettings entity, long rowId) {
        // The insert's row id is the _id value, so the entity receives its generated key here.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ScanSettings entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ScanSettings entity) {
        // Needs a non-null entity, unlike getKey, and reports whether an id has been set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
