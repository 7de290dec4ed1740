/*
 * Maps DocumentRecord2 objects to and from rows of the PDF_RECORD_ENTITY SQLite table, as the
 * greenDAO AbstractDao subclass that the library calls when it inserts, updates, loads or
 * refreshes rows. Properties, createTable, both bindValues methods and both readEntity methods all
 * list the same 20 columns in one fixed order. Property ordinal n is cursor column offset+n and
 * statement parameter n+1. The shared waterMarkConverter carries a WaterMark in both directions:
 * its Gson instance writes it as JSON text, and convertToEntityProperty reads that text back. The
 * Long id is the key, and updateKeyAfterInsert copies each new row id into the entity.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.scanner.CloudScannerDaoSession;
import app.scanner.DocumentRecord2;
import app.scanner.WaterMark;
import app.scanner.WaterMarkConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PDF_RECORD_ENTITY".
*/
public class PdfRecordEntityDao extends AbstractDao<DocumentRecord2, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "PDF_RECORD_ENTITY";

    /**
     * Properties of entity DocumentRecord2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal that fixes this column's cursor position and bind
         * index. The true flag marks the only primary key, which is stored under the column name
         * _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Local_id = new Property(2, String.class, "local_id", false, "LOCAL_ID");
        public final static Property Task_id = new Property(3, String.class, "task_id", false, "TASK_ID");
        public final static Property Md5_str = new Property(4, String.class, "md5_str", false, "MD5_STR");
        public final static Property Pdf_local_path = new Property(5, String.class, "pdf_local_path", false, "PDF_LOCAL_PATH");
        public final static Property Pdf_local_water_path = new Property(6, String.class, "pdf_local_water_path", false, "PDF_LOCAL_WATER_PATH");
        public final static Property Pdf_show_name = new Property(7, String.class, "pdf_show_name", false, "PDF_SHOW_NAME");
        /**
         * Held in the entity as a Date but stored as an INTEGER of epoch milliseconds, as
         * bindValues and readEntity convert it.
         */
        public final static Property Timestamp_local = new Property(8, java.util.Date.class, "timestamp_local", false, "TIMESTAMP_LOCAL");
        public final static Property Sysystem_msg = new Property(9, String.class, "sysystem_msg", false, "SYSYSTEM_MSG");
        public final static Property Pdf_local_id = new Property(10, String.class, "pdf_local_id", false, "PDF_LOCAL_ID");
        public final static Property Pdf_id = new Property(11, String.class, "pdf_id", false, "PDF_ID");
        public final static Property Timestamp_backend = new Property(12, String.class, "timestamp_backend", false, "TIMESTAMP_BACKEND");
        /**
         * Every boolean property is stored as an INTEGER NOT NULL column holding 1 for true and 0
         * for false.
         */
        public final static Property Update_flag = new Property(13, boolean.class, "update_flag", false, "UPDATE_FLAG");
        public final static Property Delete = new Property(14, boolean.class, "delete", false, "DELETE");
        public final static Property Pdf_size = new Property(15, long.class, "pdf_size", false, "PDF_SIZE");
        /**
         * The entity type is WaterMark, but the column type is String because the value is stored
         * as JSON text.
         */
        public final static Property WaterMark = new Property(16, String.class, "waterMark", false, "WATER_MARK");
        public final static Property EditWaterMark = new Property(17, boolean.class, "editWaterMark", false, "EDIT_WATER_MARK");
        public final static Property IsEncrypt = new Property(18, boolean.class, "isEncrypt", false, "IS_ENCRYPT");
        public final static Property EncryptPass = new Property(19, String.class, "encryptPass", false, "ENCRYPT_PASS");
    }

    /**
     * Each DAO instance has its own converter, and both the write and read paths use it, so the
     * JSON format must stay the same in both directions.
     */
    public final WaterMarkConverter waterMarkConverter = new WaterMarkConverter();

    public PdfRecordEntityDao(DaoConfig config, CloudScannerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PDF_LOCAL_ID and PDF_ID are UNIQUE, so inserting a second row with the same non-null
        // value fails, while SQLite still allows many NULLs in those columns. Columns for
        // primitive fields are NOT NULL because bindValues always binds them.
        db.execSQL("CREATE TABLE " + constraint + "\"PDF_RECORD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: user_id
                "\"LOCAL_ID\" TEXT," + // 2: local_id
                "\"TASK_ID\" TEXT," + // 3: task_id
                "\"MD5_STR\" TEXT," + // 4: md5_str
                "\"PDF_LOCAL_PATH\" TEXT," + // 5: pdf_local_path
                "\"PDF_LOCAL_WATER_PATH\" TEXT," + // 6: pdf_local_water_path
                "\"PDF_SHOW_NAME\" TEXT," + // 7: pdf_show_name
                "\"TIMESTAMP_LOCAL\" INTEGER," + // 8: timestamp_local
                "\"SYSYSTEM_MSG\" TEXT," + // 9: sysystem_msg
                "\"PDF_LOCAL_ID\" TEXT UNIQUE ," + // 10: pdf_local_id
                "\"PDF_ID\" TEXT UNIQUE ," + // 11: pdf_id
                "\"TIMESTAMP_BACKEND\" TEXT," + // 12: timestamp_backend
                "\"UPDATE_FLAG\" INTEGER NOT NULL ," + // 13: update_flag
                "\"DELETE\" INTEGER NOT NULL ," + // 14: delete
                "\"PDF_SIZE\" INTEGER NOT NULL ," + // 15: pdf_size
                "\"WATER_MARK\" TEXT," + // 16: waterMark
                "\"EDIT_WATER_MARK\" INTEGER NOT NULL ," + // 17: editWaterMark
                "\"IS_ENCRYPT\" INTEGER NOT NULL ," + // 18: isEncrypt
                "\"ENCRYPT_PASS\" TEXT);"); // 19: encryptPass
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PDF_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, DocumentRecord2 entity) {
        // Nullable fields below are simply left unbound when null. Clearing first resets every
        // parameter to NULL, so a reused statement cannot keep the previous entity's value in a
        // skipped slot.
        stmt.clearBindings();
 
        // When the id is null, parameter 1 stays NULL, and on insert the INTEGER PRIMARY KEY
        // AUTOINCREMENT column then receives a fresh row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
 
        String local_id = entity.getLocal_id();
        if (local_id != null) {
            stmt.bindString(3, local_id);
        }
 
        String task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindString(4, task_id);
        }
 
        String md5_str = entity.getMd5_str();
        if (md5_str != null) {
            stmt.bindString(5, md5_str);
        }
 
        String pdf_local_path = entity.getPdf_local_path();
        if (pdf_local_path != null) {
            stmt.bindString(6, pdf_local_path);
        }
 
        String pdf_local_water_path = entity.getPdf_local_water_path();
        if (pdf_local_water_path != null) {
            stmt.bindString(7, pdf_local_water_path);
        }
 
        String pdf_show_name = entity.getPdf_show_name();
        if (pdf_show_name != null) {
            stmt.bindString(8, pdf_show_name);
        }
 
        java.util.Date timestamp_local = entity.getTimestamp_local();
        if (timestamp_local != null) {
            // A Date is stored as its millisecond count, so a Date one second after the epoch
            // binds 1000, and readEntity rebuilds it with new Date(1000).
            stmt.bindLong(9, timestamp_local.getTime());
        }
 
        String sysystem_msg = entity.getSysystem_msg();
        if (sysystem_msg != null) {
            stmt.bindString(10, sysystem_msg);
        }
 
        String pdf_local_id = entity.getPdf_local_id();
        if (pdf_local_id != null) {
            stmt.bindString(11, pdf_local_id);
        }
 
        String pdf_id = entity.getPdf_id();
        if (pdf_id != null) {
            stmt.bindString(12, pdf_id);
        }
 
        String timestamp_backend = entity.getTimestamp_backend();
        if (timestamp_backend != null) {
            stmt.bindString(13, timestamp_backend);
        }
        // Primitive fields have no null case, so parameters 14, 15, 16, 18 and 19 are bound on
        // every call.
        stmt.bindLong(14, entity.getUpdate_flag() ? 1L: 0L);
        stmt.bindLong(15, entity.getDelete() ? 1L: 0L);
        stmt.bindLong(16, entity.getPdf_size());
 
        WaterMark waterMark = entity.getWaterMark();
        if (waterMark != null) {
            // The JSON is produced here with the converter's gson field, and readEntity decodes it
            // with convertToEntityProperty, so both must agree on the format. A null WaterMark
            // leaves the column NULL.
            stmt.bindString(17, waterMarkConverter.gson.toJson(waterMark));
        }
        stmt.bindLong(18, entity.getEditWaterMark() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsEncrypt() ? 1L: 0L);
 
        String encryptPass = entity.getEncryptPass();
        if (encryptPass != null) {
            // Index 20 is the last parameter and matches ordinal 19. A new column would take index
            // 21 here and in the SQLiteStatement overload.
            stmt.bindString(20, encryptPass);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, DocumentRecord2 entity) {
        // Same mapping as the DatabaseStatement overload, but for the platform SQLiteStatement.
        // Any change to columns or indexes has to be made in both methods.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
 
        String local_id = entity.getLocal_id();
        if (local_id != null) {
            stmt.bindString(3, local_id);
        }
 
        String task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindString(4, task_id);
        }
 
        String md5_str = entity.getMd5_str();
        if (md5_str != null) {
            stmt.bindString(5, md5_str);
        }
 
        String pdf_local_path = entity.getPdf_local_path();
        if (pdf_local_path != null) {
            stmt.bindString(6, pdf_local_path);
        }
 
        String pdf_local_water_path = entity.getPdf_local_water_path();
        if (pdf_local_water_path != null) {
            stmt.bindString(7, pdf_local_water_path);
        }
 
        String pdf_show_name = entity.getPdf_show_name();
        if (pdf_show_name != null) {
            stmt.bindString(8, pdf_show_name);
        }
 
        java.util.Date timestamp_local = entity.getTimestamp_local();
        if (timestamp_local != null) {
            stmt.bindLong(9, timestamp_local.getTime());
        }
 
        String sysystem_msg = entity.getSysystem_msg();
        if (sysystem_msg != null) {
            stmt.bindString(10, sysystem_msg);
        }
 
        String pdf_local_id = entity.getPdf_local_id();
        if (pdf_local_id != null) {
            stmt.bindString(11, pdf_local_id);
        }
 
        String pdf_id = entity.getPdf_id();
        if (pdf_id != null) {
            stmt.bindString(12, pdf_id);
        }
 
        String timestamp_backend = entity.getTimestamp_backend();
        if (timestamp_backend != null) {
            stmt.bindString(13, timestamp_backend);
        }
        stmt.bindLong(14, entity.getUpdate_flag() ? 1L: 0L);
        stmt.bindLong(15, entity.getDelete() ? 1L: 0L);
        stmt.bindLong(16, entity.getPdf_size());
 
        WaterMark waterMark = entity.getWaterMark();
        if (waterMark != null) {
            stmt.bindString(17, waterMarkConverter.gson.toJson(waterMark));
        }
        stmt.bindLong(18, entity.getEditWaterMark() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsEncrypt() ? 1L: 0L);
 
        String encryptPass = entity.getEncryptPass();
        if (encryptPass != null) {
            stmt.bindString(20, encryptPass);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset and returns null when it is NULL, for
        // example for a row read through an outer join that matched nothing.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DocumentRecord2 readEntity(Cursor cursor, int offset) {
        // The arguments must follow the DocumentRecord2 constructor's parameter order, and column
        // n is read at offset+n. With offset 5, id comes from column 5 and encryptPass from column
        // 24. Boolean columns become true for any nonzero value, and a non-null WATER_MARK string
        // is decoded by the converter.
        DocumentRecord2 entity = new DocumentRecord2( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // local_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // task_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // md5_str
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pdf_local_path
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pdf_local_water_path
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pdf_show_name
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // timestamp_local
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sysystem_msg
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pdf_local_id
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pdf_id
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // timestamp_backend
            cursor.getShort(offset + 13) != 0, // update_flag
            cursor.getShort(offset + 14) != 0, // delete
            cursor.getLong(offset + 15), // pdf_size
            cursor.isNull(offset + 16) ? null : waterMarkConverter.convertToEntityProperty(cursor.getString(offset + 16)), // waterMark
            cursor.getShort(offset + 17) != 0, // editWaterMark
            cursor.getShort(offset + 18) != 0, // isEncrypt
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // encryptPass
        );
        // The returned object is new on every call, while the three-argument overload below fills
        // an instance the caller already holds.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DocumentRecord2 entity, int offset) {
        // Overwrites every field of the given entity with the row's values, using the same column
        // positions and null handling as the constructor path. Fields whose column is NULL are set
        // to null rather than left unchanged.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocal_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTask_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMd5_str(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPdf_local_path(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPdf_local_water_path(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPdf_show_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTimestamp_local(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setSysystem_msg(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPdf_local_id(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPdf_id(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTimestamp_backend(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // A stored 1 or any other nonzero value reads as true, and 0 reads as false, which
        // reverses the 1L or 0L written by bindValues.
        entity.setUpdate_flag(cursor.getShort(offset + 13) != 0);
        entity.setDelete(cursor.getShort(offset + 14) != 0);
        entity.setPdf_size(cursor.getLong(offset + 15));
        // The stored JSON text goes back through the converter, and a NULL column yields a null
        // WaterMark with no converter call.
        entity.setWaterMark(cursor.isNull(offset + 16) ? null : waterMarkConverter.convertToEntityProperty(cursor.getString(offset + 16)));
        entity.setEditWaterMark(cursor.getShort(offset + 17) != 0);
        entity.setIsEncrypt(cursor.getShort(offset + 18) != 0);
        entity.setEncryptPass(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(DocumentRecord2 entity, long rowId) {
        // Stores the row id that SQLite assigned during the insert, so later update, delete or
        // refresh calls on this same object find the new row by its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DocumentRecord2 entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DocumentRecord2 entity) {
        // True once the id is set, either by updateKeyAfterInsert after an insert or by readEntity
        // when the entity was loaded. A new object whose id was never assigned reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returns true without condition, which tells AbstractDao that rows of this entity can be
        // updated by their key.
        return true;
    }
    
}
