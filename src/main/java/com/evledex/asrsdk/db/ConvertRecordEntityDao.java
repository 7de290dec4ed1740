/*
 * Maps ConvertRecordEntity objects to rows of a 41-column SQLite table through greenDAO.
 * createTable and dropTable manage the schema, the two bindValues methods copy an entity's fields
 * into an insert or update statement, and the two readEntity methods build or refill an entity
 * from a cursor row. Every path relies on one shared column order: Properties ordinal n is SQL
 * column n, statement parameter n+1 and cursor column offset+n. The two list fields are stored as
 * TEXT through converter classes, booleans become 0/1 integers, and the autoincrement _id key is
 * copied back into the entity after each insert.
 */
package com.evledex.asrsdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.TranslateResultEntity;
import com.evledex.asrsdk.bean.ast.VoiceSectionVar;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;
import unnamed.TranslateResultConverter;
import unnamed.VoiceSectionVarConverter;

/**
 * DAO for table "CONVERT_RECORD_ENTITY".
*/
public class ConvertRecordEntityDao extends AbstractDao<ConvertRecordEntity, Long> {

    /**
     * The same table name is also written out literally in createTable and dropTable, so a rename
     * has to change all three places.
     */
    public static final String TABLENAME = "CONVERT_RECORD_ENTITY";

    /**
     * Properties of entity ConvertRecordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * only this entry passes true, making _id the key. The ordinal must match the column's
         * position in createTable and the cursor index used in readEntity.
         */
        public final static Property AutoincrementId = new Property(0, Long.class, "autoincrementId", true, "_id");
        public final static Property UploadStartTime = new Property(1, String.class, "uploadStartTime", false, "UPLOAD_START_TIME");
        public final static Property UploadEndTime = new Property(2, String.class, "uploadEndTime", false, "UPLOAD_END_TIME");
        public final static Property ConvertStartTime = new Property(3, String.class, "convertStartTime", false, "CONVERT_START_TIME");
        public final static Property ConvertEndTime = new Property(4, String.class, "convertEndTime", false, "CONVERT_END_TIME");
        public final static Property CreateBy = new Property(5, String.class, "createBy", false, "CREATE_BY");
        /**
         * This TEXT column named ID is an ordinary field, separate from the _id primary key at
         * ordinal 0; lookups by key go through AutoincrementId, not this one.
         */
        public final static Property Id = new Property(6, String.class, "id", false, "ID");
        public final static Property CreateTime = new Property(7, String.class, "createTime", false, "CREATE_TIME");
        /**
         * Properties typed with a primitive such as int, long or boolean sit on NOT NULL columns,
         * so they never need a null check when bound or read.
         */
        public final static Property DelFlag = new Property(8, int.class, "delFlag", false, "DEL_FLAG");
        public final static Property FileId = new Property(9, String.class, "fileId", false, "FILE_ID");
        public final static Property ResultContent = new Property(10, String.class, "resultContent", false, "RESULT_CONTENT");
        public final static Property UpdateBy = new Property(11, String.class, "updateBy", false, "UPDATE_BY");
        public final static Property UpdateTime = new Property(12, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property UserId = new Property(13, String.class, "userId", false, "USER_ID");
        public final static Property VoiceName = new Property(14, String.class, "voiceName", false, "VOICE_NAME");
        public final static Property VoiceStatus = new Property(15, int.class, "voiceStatus", false, "VOICE_STATUS");
        public final static Property VoiceTime = new Property(16, long.class, "voiceTime", false, "VOICE_TIME");
        public final static Property AppFileID = new Property(17, String.class, "appFileID", false, "APP_FILE_ID");
        /**
         * Declared as String because the column holds the serialized text, while the entity itself
         * holds a List<TranslateResultEntity>; queries against this property compare the stored
         * text, not list elements.
         */
        public final static Property TranslateResultList = new Property(18, String.class, "translateResultList", false, "TRANSLATE_RESULT_LIST");
        public final static Property FileSize = new Property(19, String.class, "fileSize", false, "FILE_SIZE");
        public final static Property LanStatus = new Property(20, int.class, "lanStatus", false, "LAN_STATUS");
        public final static Property TranslateResultStr = new Property(21, String.class, "translateResultStr", false, "TRANSLATE_RESULT_STR");
        /**
         * Boolean.class, the boxed type, lets this flag be null, and VOICE_EXISTS is the only flag
         * column created without NOT NULL, so it stores three states: 1, 0 or NULL.
         */
        public final static Property VoiceExists = new Property(22, Boolean.class, "voiceExists", false, "VOICE_EXISTS");
        public final static Property VoiceTimeStr = new Property(23, String.class, "voiceTimeStr", false, "VOICE_TIME_STR");
        public final static Property Type = new Property(24, int.class, "type", false, "TYPE");
        public final static Property RecordType = new Property(25, int.class, "recordType", false, "RECORD_TYPE");
        public final static Property FileType = new Property(26, int.class, "fileType", false, "FILE_TYPE");
        public final static Property CheckFlag = new Property(27, int.class, "checkFlag", false, "CHECK_FLAG");
        public final static Property CheckStatus = new Property(28, int.class, "checkStatus", false, "CHECK_STATUS");
        public final static Property TargeLan = new Property(29, int.class, "targeLan", false, "TARGE_LAN");
        public final static Property EditDelFlag = new Property(30, boolean.class, "editDelFlag", false, "EDIT_DEL_FLAG");
        public final static Property StatusFlag = new Property(31, boolean.class, "statusFlag", false, "STATUS_FLAG");
        public final static Property IsNew = new Property(32, boolean.class, "isNew", false, "IS_NEW");
        public final static Property Content = new Property(33, String.class, "content", false, "CONTENT");
        public final static Property EditFlag = new Property(34, boolean.class, "editFlag", false, "EDIT_FLAG");
        public final static Property Flag = new Property(35, boolean.class, "flag", false, "FLAG");
        public final static Property MdcId = new Property(36, String.class, "mdcId", false, "MDC_ID");
        public final static Property WaveFileId = new Property(37, String.class, "waveFileId", false, "WAVE_FILE_ID");
        public final static Property Owner = new Property(38, String.class, "owner", false, "OWNER");
        public final static Property NumberOfWords = new Property(39, long.class, "numberOfWords", false, "NUMBER_OF_WORDS");
        /**
         * Like TranslateResultList, this is a list on the entity stored as serialized TEXT;
         * ordinal 40 is the last column, so a new column would take ordinal 41 and parameter 42.
         */
        public final static Property Var = new Property(40, String.class, "var", false, "VAR");
    }

    /**
     * These converter instances serve only the read path (both readEntity methods); the bindValues
     * methods call the static serialize on the classes instead.
     */
    public final TranslateResultConverter translateResultConverter = new TranslateResultConverter();
    public final VoiceSectionVarConverter voiceSectionConverter = new VoiceSectionVarConverter();

    /**
     * The config carries the table and column metadata greenDAO uses to build its statements; the
     * session links this DAO to the others created alongside it.
     */
    public ConvertRecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing; with false, SQLite raises an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes every index used below, so adding or moving a column means
        // updating Properties, both bindValues methods and both readEntity methods together.
        // AUTOINCREMENT on _id keeps SQLite from reusing the row id of a deleted row, and NOT NULL
        // appears on every column backed by a primitive field.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERT_RECORD_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoincrementId
                "\"UPLOAD_START_TIME\" TEXT," + // 1: uploadStartTime
                "\"UPLOAD_END_TIME\" TEXT," + // 2: uploadEndTime
                "\"CONVERT_START_TIME\" TEXT," + // 3: convertStartTime
                "\"CONVERT_END_TIME\" TEXT," + // 4: convertEndTime
                "\"CREATE_BY\" TEXT," + // 5: createBy
                "\"ID\" TEXT," + // 6: id
                "\"CREATE_TIME\" TEXT," + // 7: createTime
                "\"DEL_FLAG\" INTEGER NOT NULL ," + // 8: delFlag
                "\"FILE_ID\" TEXT," + // 9: fileId
                "\"RESULT_CONTENT\" TEXT," + // 10: resultContent
                "\"UPDATE_BY\" TEXT," + // 11: updateBy
                "\"UPDATE_TIME\" TEXT," + // 12: updateTime
                "\"USER_ID\" TEXT," + // 13: userId
                "\"VOICE_NAME\" TEXT," + // 14: voiceName
                "\"VOICE_STATUS\" INTEGER NOT NULL ," + // 15: voiceStatus
                "\"VOICE_TIME\" INTEGER NOT NULL ," + // 16: voiceTime
                "\"APP_FILE_ID\" TEXT," + // 17: appFileID
                "\"TRANSLATE_RESULT_LIST\" TEXT," + // 18: translateResultList
                "\"FILE_SIZE\" TEXT," + // 19: fileSize
                "\"LAN_STATUS\" INTEGER NOT NULL ," + // 20: lanStatus
                "\"TRANSLATE_RESULT_STR\" TEXT," + // 21: translateResultStr
                "\"VOICE_EXISTS\" INTEGER," + // 22: voiceExists
                "\"VOICE_TIME_STR\" TEXT," + // 23: voiceTimeStr
                "\"TYPE\" INTEGER NOT NULL ," + // 24: type
                "\"RECORD_TYPE\" INTEGER NOT NULL ," + // 25: recordType
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 26: fileType
                "\"CHECK_FLAG\" INTEGER NOT NULL ," + // 27: checkFlag
                "\"CHECK_STATUS\" INTEGER NOT NULL ," + // 28: checkStatus
                "\"TARGE_LAN\" INTEGER NOT NULL ," + // 29: targeLan
                "\"EDIT_DEL_FLAG\" INTEGER NOT NULL ," + // 30: editDelFlag
                "\"STATUS_FLAG\" INTEGER NOT NULL ," + // 31: statusFlag
                "\"IS_NEW\" INTEGER NOT NULL ," + // 32: isNew
                "\"CONTENT\" TEXT," + // 33: content
                "\"EDIT_FLAG\" INTEGER NOT NULL ," + // 34: editFlag
                "\"FLAG\" INTEGER NOT NULL ," + // 35: flag
                "\"MDC_ID\" TEXT," + // 36: mdcId
                "\"WAVE_FILE_ID\" TEXT," + // 37: waveFileId
                "\"OWNER\" TEXT," + // 38: owner
                "\"NUMBER_OF_WORDS\" INTEGER NOT NULL ," + // 39: numberOfWords
                "\"VAR\" TEXT);"); // 40: var
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is absent; with true, the
        // call is a no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERT_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, ConvertRecordEntity entity) {
        // The statement may be reused for many entities, and null fields below are skipped rather
        // than bound; clearing first turns every skipped parameter into NULL instead of leaving
        // the previous entity's value in place.
        stmt.clearBindings();
 
        // A null key leaves parameter 1 unbound, so on insert _id gets NULL and SQLite assigns the
        // next row id, which updateKeyAfterInsert then stores in the entity.
        Long autoincrementId = entity.getAutoincrementId();
        if (autoincrementId != null) {
            // Parameters are 1-based, one above the Property ordinal: autoincrementId has ordinal
            // 0 and binds to 1, uploadStartTime has ordinal 1 and binds to 2.
            stmt.bindLong(1, autoincrementId);
        }
 
        String uploadStartTime = entity.getUploadStartTime();
        if (uploadStartTime != null) {
            stmt.bindString(2, uploadStartTime);
        }
 
        String uploadEndTime = entity.getUploadEndTime();
        if (uploadEndTime != null) {
            stmt.bindString(3, uploadEndTime);
        }
 
        String convertStartTime = entity.getConvertStartTime();
        if (convertStartTime != null) {
            stmt.bindString(4, convertStartTime);
        }
 
        String convertEndTime = entity.getConvertEndTime();
        if (convertEndTime != null) {
            stmt.bindString(5, convertEndTime);
        }
 
        String createBy = entity.getCreateBy();
        if (createBy != null) {
            stmt.bindString(6, createBy);
        }
 
        // This is the text ID column at parameter 7, not the primary key bound at parameter 1.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(7, id);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns; the int
        // value is widened to long for bindLong.
        stmt.bindLong(9, entity.getDelFlag());
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(10, fileId);
        }
 
        String resultContent = entity.getResultContent();
        if (resultContent != null) {
            stmt.bindString(11, resultContent);
        }
 
        String updateBy = entity.getUpdateBy();
        if (updateBy != null) {
            stmt.bindString(12, updateBy);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(13, updateTime);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(14, userId);
        }
 
        String voiceName = entity.getVoiceName();
        if (voiceName != null) {
            stmt.bindString(15, voiceName);
        }
        stmt.bindLong(16, entity.getVoiceStatus());
        // voiceTime is already a long and goes to parameter 17 (ordinal 16) without conversion.
        stmt.bindLong(17, entity.getVoiceTime());
 
        String appFileID = entity.getAppFileID();
        if (appFileID != null) {
            stmt.bindString(18, appFileID);
        }
 
        List<TranslateResultEntity> translateResultList = entity.getTranslateResultList();
        if (translateResultList != null) {
            // The whole list is flattened into one string for parameter 19 (ordinal 18). A null
            // list leaves the column NULL, which readEntity turns back into null without calling
            // the converter; a non-null list, empty or not, always goes through serialize.
            stmt.bindString(19, TranslateResultConverter.serialize(translateResultList));
        }
 
        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(20, fileSize);
        }
        stmt.bindLong(21, entity.getLanStatus());
 
        String translateResultStr = entity.getTranslateResultStr();
        if (translateResultStr != null) {
            stmt.bindString(22, translateResultStr);
        }
 
        Boolean voiceExists = entity.getVoiceExists();
        if (voiceExists != null) {
            // Three-state mapping for the nullable flag: true binds 1, false binds 0, and null
            // leaves the parameter NULL after clearBindings.
            stmt.bindLong(23, voiceExists ? 1L: 0L);
        }
 
        String voiceTimeStr = entity.getVoiceTimeStr();
        if (voiceTimeStr != null) {
            stmt.bindString(24, voiceTimeStr);
        }
        // Parameters 25 to 30 hold the six int columns with ordinals 24 to 29, type through
        // targeLan, all NOT NULL.
        stmt.bindLong(25, entity.getType());
        stmt.bindLong(26, entity.getRecordType());
        stmt.bindLong(27, entity.getFileType());
        stmt.bindLong(28, entity.getCheckFlag());
        stmt.bindLong(29, entity.getCheckStatus());
        stmt.bindLong(30, entity.getTargeLan());
        // Primitive booleans are stored as 1 or 0; readEntity turns them back with getShort != 0.
        stmt.bindLong(31, entity.getEditDelFlag() ? 1L: 0L);
        stmt.bindLong(32, entity.getStatusFlag() ? 1L: 0L);
        stmt.bindLong(33, entity.getIsNew() ? 1L: 0L);
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(34, content);
        }
        stmt.bindLong(35, entity.getEditFlag() ? 1L: 0L);
        stmt.bindLong(36, entity.getFlag() ? 1L: 0L);
 
        String mdcId = entity.getMdcId();
        if (mdcId != null) {
            stmt.bindString(37, mdcId);
        }
 
        String waveFileId = entity.getWaveFileId();
        if (waveFileId != null) {
            stmt.bindString(38, waveFileId);
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(39, owner);
        }
        // numberOfWords is bound to parameter 40 for ordinal 39, directly as a long.
        stmt.bindLong(40, entity.getNumberOfWords());
 
        List<VoiceSectionVar> var = entity.getVar();
        if (var != null) {
            // Parameter 41 is the last one and matches VAR, ordinal 40; like the translate list, a
            // null list leaves the column NULL.
            stmt.bindString(41, VoiceSectionVarConverter.serialize(var));
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, ConvertRecordEntity entity) {
        // Writes exactly the same parameters as the DatabaseStatement overload, but onto an
        // Android SQLiteStatement; because both overloads write the same columns, any change to
        // one has to be made identically in the other.
        stmt.clearBindings();
 
        Long autoincrementId = entity.getAutoincrementId();
        if (autoincrementId != null) {
            stmt.bindLong(1, autoincrementId);
        }
 
        String uploadStartTime = entity.getUploadStartTime();
        if (uploadStartTime != null) {
            stmt.bindString(2, uploadStartTime);
        }
 
        String uploadEndTime = entity.getUploadEndTime();
        if (uploadEndTime != null) {
            stmt.bindString(3, uploadEndTime);
        }
 
        String convertStartTime = entity.getConvertStartTime();
        if (convertStartTime != null) {
            stmt.bindString(4, convertStartTime);
        }
 
        String convertEndTime = entity.getConvertEndTime();
        if (convertEndTime != null) {
            stmt.bindString(5, convertEndTime);
        }
 
        String createBy = entity.getCreateBy();
        if (createBy != null) {
            stmt.bindString(6, createBy);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(7, id);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }
        stmt.bindLong(9, entity.getDelFlag());
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(10, fileId);
        }
 
        String resultContent = entity.getResultContent();
        if (resultContent != null) {
            stmt.bindString(11, resultContent);
        }
 
        String updateBy = entity.getUpdateBy();
        if (updateBy != null) {
            stmt.bindString(12, updateBy);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(13, updateTime);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(14, userId);
        }
 
        String voiceName = entity.getVoiceName();
        if (voiceName != null) {
            stmt.bindString(15, voiceName);
        }
        stmt.bindLong(16, entity.getVoiceStatus());
        stmt.bindLong(17, entity.getVoiceTime());
 
        String appFileID = entity.getAppFileID();
        if (appFileID != null) {
            stmt.bindString(18, appFileID);
        }
 
        // Same conversion as the other overload: the list becomes one TEXT value at parameter 19,
        // and a null list leaves it NULL.
        List<TranslateResultEntity> translateResultList = entity.getTranslateResultList();
        if (translateResultList != null) {
            stmt.bindString(19, TranslateResultConverter.serialize(translateResultList));
        }
 
        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(20, fileSize);
        }
        stmt.bindLong(21, entity.getLanStatus());
 
        String translateResultStr = entity.getTranslateResultStr();
        if (translateResultStr != null) {
            stmt.bindString(22, translateResultStr);
        }
 
        // Same tri-state mapping as above: true to 1, false to 0, null left as NULL.
        Boolean voiceExists = entity.getVoiceExists();
        if (voiceExists != null) {
            stmt.bindLong(23, voiceExists ? 1L: 0L);
        }
 
        String voiceTimeStr = entity.getVoiceTimeStr();
        if (voiceTimeStr != null) {
            stmt.bindString(24, voiceTimeStr);
        }
        stmt.bindLong(25, entity.getType());
        stmt.bindLong(26, entity.getRecordType());
        stmt.bindLong(27, entity.getFileType());
        stmt.bindLong(28, entity.getCheckFlag());
        stmt.bindLong(29, entity.getCheckStatus());
        stmt.bindLong(30, entity.getTargeLan());
        stmt.bindLong(31, entity.getEditDelFlag() ? 1L: 0L);
        stmt.bindLong(32, entity.getStatusFlag() ? 1L: 0L);
        stmt.bindLong(33, entity.getIsNew() ? 1L: 0L);
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(34, content);
        }
        stmt.bindLong(35, entity.getEditFlag() ? 1L: 0L);
        stmt.bindLong(36, entity.getFlag() ? 1L: 0L);
 
        String mdcId = entity.getMdcId();
        if (mdcId != null) {
            stmt.bindString(37, mdcId);
        }
 
        String waveFileId = entity.getWaveFileId();
        if (waveFileId != null) {
            stmt.bindString(38, waveFileId);
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(39, owner);
        }
        stmt.bindLong(40, entity.getNumberOfWords());
 
        List<VoiceSectionVar> var = entity.getVar();
        if (var != null) {
            stmt.bindString(41, VoiceSectionVarConverter.serialize(var));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key is at offset + 0;
        // for example with offset 5 the key is read from column 5. isNull is checked first because
        // getLong would turn a NULL into 0 instead of null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ConvertRecordEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments are positional in ordinal order, each read from cursor index
        // offset + ordinal; with offset 0, fileId comes from column 9 and voiceExists from column
        // 22. The Long key and the Boolean voiceExists are checked with isNull so NULL stays null
        // rather than becoming 0 or false, while NOT NULL primitive columns are read directly.
        ConvertRecordEntity entity = new ConvertRecordEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoincrementId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uploadStartTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uploadEndTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // convertStartTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // convertEndTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createBy
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // createTime
            cursor.getInt(offset + 8), // delFlag
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // resultContent
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // updateBy
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // updateTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // userId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // voiceName
            cursor.getInt(offset + 15), // voiceStatus
            cursor.getLong(offset + 16), // voiceTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // appFileID
            cursor.isNull(offset + 18) ? null : translateResultConverter.deserialize(cursor.getString(offset + 18)), // translateResultList
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // fileSize
            cursor.getInt(offset + 20), // lanStatus
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // translateResultStr
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // voiceExists
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // voiceTimeStr
            cursor.getInt(offset + 24), // type
            cursor.getInt(offset + 25), // recordType
            cursor.getInt(offset + 26), // fileType
            cursor.getInt(offset + 27), // checkFlag
            cursor.getInt(offset + 28), // checkStatus
            cursor.getInt(offset + 29), // targeLan
            cursor.getShort(offset + 30) != 0, // editDelFlag
            cursor.getShort(offset + 31) != 0, // statusFlag
            cursor.getShort(offset + 32) != 0, // isNew
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // content
            cursor.getShort(offset + 34) != 0, // editFlag
            cursor.getShort(offset + 35) != 0, // flag
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // mdcId
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // waveFileId
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // owner
            cursor.getLong(offset + 39), // numberOfWords
            cursor.isNull(offset + 40) ? null : voiceSectionConverter.deserialize(cursor.getString(offset + 40)) // var
        );
        // The entity is newly built on each call; nothing is cached or shared between calls here.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConvertRecordEntity entity, int offset) {
        // Refills an existing instance in place using the same column mapping as the constructor
        // path. Every field is overwritten, with null written for NULL columns, so no value from
        // the entity's earlier state survives.
        entity.setAutoincrementId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUploadStartTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUploadEndTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConvertStartTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConvertEndTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateBy(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDelFlag(cursor.getInt(offset + 8));
        entity.setFileId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setResultContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUpdateBy(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpdateTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVoiceName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setVoiceStatus(cursor.getInt(offset + 15));
        entity.setVoiceTime(cursor.getLong(offset + 16));
        entity.setAppFileID(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // A NULL column gives a null list; otherwise the stored text goes through the converter
        // instance and the entity receives a fresh list, replacing any list it held before.
        entity.setTranslateResultList(cursor.isNull(offset + 18) ? null : translateResultConverter.deserialize(cursor.getString(offset + 18)));
        entity.setFileSize(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLanStatus(cursor.getInt(offset + 20));
        entity.setTranslateResultStr(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // NULL becomes null, 0 becomes false, and any other value becomes true.
        entity.setVoiceExists(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setVoiceTimeStr(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setType(cursor.getInt(offset + 24));
        entity.setRecordType(cursor.getInt(offset + 25));
        entity.setFileType(cursor.getInt(offset + 26));
        entity.setCheckFlag(cursor.getInt(offset + 27));
        entity.setCheckStatus(cursor.getInt(offset + 28));
        entity.setTargeLan(cursor.getInt(offset + 29));
        // Any nonzero stored value reads as true, so 2 would give true just like 1; only 0 gives
        // false.
        entity.setEditDelFlag(cursor.getShort(offset + 30) != 0);
        entity.setStatusFlag(cursor.getShort(offset + 31) != 0);
        entity.setIsNew(cursor.getShort(offset + 32) != 0);
        entity.setContent(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setEditFlag(cursor.getShort(offset + 34) != 0);
        entity.setFlag(cursor.getShort(offset + 35) != 0);
        entity.setMdcId(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setWaveFileId(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setOwner(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setNumberOfWords(cursor.getLong(offset + 39));
        entity.setVar(cursor.isNull(offset + 40) ? null : voiceSectionConverter.deserialize(cursor.getString(offset + 40)));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(ConvertRecordEntity entity, long rowId) {
        // rowId is the id SQLite returned for the insert; since _id is an INTEGER PRIMARY KEY it
        // equals the _id value, and copying it into the entity lets later updates and deletes by
        // key find this row. It is also returned as the new key.
        entity.setAutoincrementId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConvertRecordEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getAutoincrementId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ConvertRecordEntity entity) {
        // True once autoincrementId is set, whether by a load, by updateKeyAfterInsert or by the
        // caller; a new entity with no id yet gives false.
        return entity.getAutoincrementId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true marks rows of this table as updatable in place, so update calls on this
        // DAO are allowed.
        return true;
    }
    
}
