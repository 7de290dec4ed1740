/*
 * Maps DocumentRecord entities to and from rows of the PARTY_PLAGIARISM_CHECK_RECORD_ENTITY SQLite
 * table for greenDAO. Four things follow one column order: the Properties ordinals, the column
 * order in createTable, the 1-based bind slots in bindValues and the cursor positions in
 * readEntity. A column that is added or moved must therefore change all four together. Null Java
 * values reach the database as SQL NULL by leaving their slot unbound after clearBindings. Dates
 * are stored as epoch milliseconds, booleans as 1 or 0, and the WaterMark goes through the shared
 * waterMarkConverter in both directions; after an insert the row id is written back as the
 * entity's key.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.scanner.CloudScannerDaoSession;
import app.scanner.DocumentRecord;
import app.scanner.WaterMark;
import app.scanner.WaterMarkConverter;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PARTY_PLAGIARISM_CHECK_RECORD_ENTITY".
*/
public class PartyPlagiarismCheckRecordEntityDao extends AbstractDao<DocumentRecord, Long> {

    /**
     * The table name also appears as separate quoted literals in createTable and dropTable, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "PARTY_PLAGIARISM_CHECK_RECORD_ENTITY";

    /**
     * Properties of entity DocumentRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, property name, primary-key flag and column name;
         * Id is the only key and maps to "_id", so ordinal 0 means bind slot 1 and cursor column
         * offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocalId = new Property(1, Long.class, "localId", false, "LOCAL_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property CreateUserId = new Property(3, String.class, "createUserId", false, "CREATE_USER_ID");
        public final static Property EmpId = new Property(4, String.class, "empId", false, "EMP_ID");
        public final static Property TargetUserId = new Property(5, String.class, "targetUserId", false, "TARGET_USER_ID");
        public final static Property SmapId = new Property(6, String.class, "smapId", false, "SMAP_ID");
        public final static Property Nickname = new Property(7, String.class, "nickname", false, "NICKNAME");
        public final static Property Company = new Property(8, String.class, "company", false, "COMPANY");
        public final static Property Department = new Property(9, String.class, "department", false, "DEPARTMENT");
        /**
         * Date properties live in INTEGER columns as milliseconds since the epoch, not as text.
         */
        public final static Property CreateTime = new Property(10, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(11, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property FontTaskId = new Property(12, String.class, "fontTaskId", false, "FONT_TASK_ID");
        public final static Property PdfPath = new Property(13, String.class, "pdfPath", false, "PDF_PATH");
        public final static Property PdfName = new Property(14, String.class, "pdfName", false, "PDF_NAME");
        /**
         * DELETE is an SQL keyword and is a legal column name in createTable only because it is
         * double-quoted there; SQL written by hand against this column must quote it too.
         */
        public final static Property Delete = new Property(15, boolean.class, "delete", false, "DELETE");
        public final static Property BackRecordId = new Property(16, String.class, "backRecordId", false, "BACK_RECORD_ID");
        /**
         * Declared as String although the entity holds a WaterMark, because the column keeps the
         * converter's text form.
         */
        public final static Property WaterMark = new Property(17, String.class, "waterMark", false, "WATER_MARK");
        public final static Property EditWaterMark = new Property(18, boolean.class, "editWaterMark", false, "EDIT_WATER_MARK");
        public final static Property IsEncrypt = new Property(19, boolean.class, "isEncrypt", false, "IS_ENCRYPT");
        public final static Property EncryptPass = new Property(20, String.class, "encryptPass", false, "ENCRYPT_PASS");
    }

    /**
     * Turns a WaterMark into the text stored in WATER_MARK and back; one instance serves every
     * bind and read of this DAO.
     */
    public final WaterMarkConverter waterMarkConverter = new WaterMarkConverter();

    public PartyPlagiarismCheckRecordEntityDao(DaoConfig config, CloudScannerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a database
        // that already has the table is left unchanged instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite choose a row id not used before in this table when _id
        // is NULL; the columns backed by primitives are NOT NULL because their Java fields cannot
        // be null.
        db.execSQL("CREATE TABLE " + constraint + "\"PARTY_PLAGIARISM_CHECK_RECORD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"LOCAL_ID\" INTEGER," + // 1: localId
                "\"TYPE\" INTEGER NOT NULL," + // 2: type
                "\"CREATE_USER_ID\" TEXT," + // 3: createUserId
                "\"EMP_ID\" TEXT," + // 4: empId
                "\"TARGET_USER_ID\" TEXT," + // 5: targetUserId
                "\"SMAP_ID\" TEXT," + // 6: smapId
                "\"NICKNAME\" TEXT," + // 7: nickname
                "\"COMPANY\" TEXT," + // 8: company
                "\"DEPARTMENT\" TEXT," + // 9: department
                "\"CREATE_TIME\" INTEGER," + // 10: createTime
                "\"UPDATE_TIME\" INTEGER," + // 11: updateTime
                "\"FONT_TASK_ID\" TEXT," + // 12: fontTaskId
                "\"PDF_PATH\" TEXT," + // 13: pdfPath
                "\"PDF_NAME\" TEXT," + // 14: pdfName
                "\"DELETE\" INTEGER NOT NULL," + // 15: delete
                "\"BACK_RECORD_ID\" TEXT," + // 16: backRecordId
                "\"WATER_MARK\" TEXT," + // 17: waterMark
                "\"EDIT_WATER_MARK\" INTEGER NOT NULL," + // 18: editWaterMark
                "\"IS_ENCRYPT\" INTEGER NOT NULL," + // 19: isEncrypt
                "\"ENCRYPT_PASS\" TEXT);"); // 20: encryptPass
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PARTY_PLAGIARISM_CHECK_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, DocumentRecord entity) {
        // The statement is reused between entities, so clearing first makes every slot skipped
        // below for a null value NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slot n holds property ordinal n - 1; a null id leaves slot 1 NULL so the insert gets
            // a new row id.
            stmt.bindLong(1, id);
        }
 
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(2, localId);
        }
        // type is a primitive int, so it is always bound and meets the NOT NULL column.
        stmt.bindLong(3, entity.getType());
 
        String createUserId = entity.getCreateUserId();
        if (createUserId != null) {
            stmt.bindString(4, createUserId);
        }
 
        String empId = entity.getEmpId();
        if (empId != null) {
            stmt.bindString(5, empId);
        }
 
        String targetUserId = entity.getTargetUserId();
        if (targetUserId != null) {
            stmt.bindString(6, targetUserId);
        }
 
        String smapId = entity.getSmapId();
        if (smapId != null) {
            stmt.bindString(7, smapId);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(8, nickname);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(9, company);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(10, department);
        }
 
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // getTime gives epoch milliseconds, e.g. a Date one second after the epoch binds as
            // 1000 and reads back as the same Date.
            stmt.bindLong(11, createTime.getTime());
        }
 
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(12, updateTime.getTime());
        }
 
        String fontTaskId = entity.getFontTaskId();
        if (fontTaskId != null) {
            stmt.bindString(13, fontTaskId);
        }
 
        String pdfPath = entity.getPdfPath();
        if (pdfPath != null) {
            stmt.bindString(14, pdfPath);
        }
 
        String pdfName = entity.getPdfName();
        if (pdfName != null) {
            stmt.bindString(15, pdfName);
        }
        // true binds as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(16, entity.getDelete() ? 1L: 0L);
 
        String backRecordId = entity.getBackRecordId();
        if (backRecordId != null) {
            stmt.bindString(17, backRecordId);
        }
 
        WaterMark waterMark = entity.getWaterMark();
        if (waterMark != null) {
            // Only a non-null WaterMark is converted; a null one leaves WATER_MARK NULL, which
            // readEntity maps back to null without calling the converter.
            stmt.bindString(18, waterMarkConverter.convertToDatabaseValue(waterMark));
        }
        stmt.bindLong(19, entity.getEditWaterMark() ? 1L: 0L);
        stmt.bindLong(20, entity.getIsEncrypt() ? 1L: 0L);
 
        String encryptPass = entity.getEncryptPass();
        if (encryptPass != null) {
            stmt.bindString(21, encryptPass);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, DocumentRecord entity) {
        // Wrapping the platform statement in StandardDatabaseStatement lets both overloads share
        // one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, and the key is the first
        // of them; a NULL key gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DocumentRecord readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills every field through the three-argument readEntity.
        DocumentRecord entity = new DocumentRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DocumentRecord entity, int offset) {
        // Each column sits at offset plus its ordinal; nullable columns are checked with isNull
        // first because getLong or getString on NULL would not give back a null Long.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocalId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // NOT NULL columns are read directly, with no isNull check, straight into the primitive
        // setters.
        entity.setType(cursor.getInt(offset + 2));
        entity.setCreateUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmpId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTargetUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSmapId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNickname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCompany(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDepartment(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setUpdateTime(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setFontTaskId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPdfPath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPdfName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Any non-zero value reads as true, so the 1 written by bindValues comes back as true and
        // 0 as false.
        entity.setDelete(cursor.getShort(offset + 15) != 0);
        entity.setBackRecordId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // The stored text goes back through the same converter that produced it in bindValues.
        entity.setWaterMark(cursor.isNull(offset + 17) ? null : waterMarkConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        entity.setEditWaterMark(cursor.getShort(offset + 18) != 0);
        entity.setIsEncrypt(cursor.getShort(offset + 19) != 0);
        entity.setEncryptPass(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }

    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(DocumentRecord entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so equals the SQLite row id; storing it lets later
        // updates and deletes find this row by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DocumentRecord entity) {
        // Returns null both for a null entity and for an entity whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DocumentRecord entity) {
        // Unlike getKey, this calls getId on entity directly, so it needs a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
