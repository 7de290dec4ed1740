/*
 * Maps AudioRecordCache objects to and from rows of the AUDIO_RECORD_CACHE SQLite table through
 * greenDAO's AbstractDao. Scalar fields map one-to-one onto 22 columns, while five list fields are
 * stored as TEXT and converted with the converter classes. When writing, bindValues reads the
 * entity's getters and serializes each non-null list into a single string. When reading,
 * readEntity passes each non-NULL list column to this DAO's own converter instances, and
 * updateKeyAfterInsert stores the generated row id through setId. Column position n is read at
 * cursor offset+n and bound as parameter n+1, so createTable, both bindValues, both readEntity and
 * Properties must change together.
 */
package com.evledex.asrsdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evledex.asrsdk.bean.PersonNameEntity;
import com.evledex.asrsdk.bean.ast.AstResult;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.bean.ast.RlNameBody;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.AstResultListConverter;
import unnamed.DaoSession;
import unnamed.PersonNameListConverter;
import unnamed.ResultDtoListConverter;
import unnamed.RlNameBodyListConverter;

/**
 * Rows are keyed by a nullable Long id; unlike a direct-field DAO, every access here goes through
 * the entity's getters and setters.
 */
public class AudioRecordCacheDao extends AbstractDao<AudioRecordCache, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "AUDIO_RECORD_CACHE";

    /**
     * Properties of entity AudioRecordCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column position and cursor offset, and the bind parameter is one
         * higher: Language is ordinal 13, read at offset+13 and bound as parameter 14.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VoiceName = new Property(1, String.class, "voiceName", false, "VOICE_NAME");
        public final static Property AppFileId = new Property(2, String.class, "appFileId", false, "APP_FILE_ID");
        public final static Property UploadStartTime = new Property(3, long.class, "uploadStartTime", false, "UPLOAD_START_TIME");
        public final static Property CreateTime = new Property(4, String.class, "createTime", false, "CREATE_TIME");
        public final static Property UploadEndTime = new Property(5, long.class, "uploadEndTime", false, "UPLOAD_END_TIME");
        public final static Property LanStatus = new Property(6, String.class, "lanStatus", false, "LAN_STATUS");
        public final static Property VoiceId = new Property(7, String.class, "voiceId", false, "VOICE_ID");
        public final static Property VoiceTime = new Property(8, long.class, "voiceTime", false, "VOICE_TIME");
        public final static Property FileSize = new Property(9, String.class, "fileSize", false, "FILE_SIZE");
        public final static Property UserId = new Property(10, String.class, "userId", false, "USER_ID");
        public final static Property VoiceStatus = new Property(11, int.class, "voiceStatus", false, "VOICE_STATUS");
        public final static Property EngineNumber = new Property(12, int.class, "engineNumber", false, "ENGINE_NUMBER");
        public final static Property Language = new Property(13, String.class, "language", false, "LANGUAGE");
        /**
         * These list properties are declared String.class because their columns hold serialized
         * TEXT; the converters turn them into and out of lists.
         */
        public final static Property AstResultList = new Property(14, String.class, "astResultList", false, "AST_RESULT_LIST");
        public final static Property ResultDtoList = new Property(15, String.class, "resultDtoList", false, "RESULT_DTO_LIST");
        public final static Property Type = new Property(16, int.class, "type", false, "TYPE");
        public final static Property FileType = new Property(17, int.class, "fileType", false, "FILE_TYPE");
        /**
         * isNew is a boolean stored in an INTEGER column as 0 or 1.
         */
        public final static Property IsNew = new Property(18, boolean.class, "isNew", false, "IS_NEW");
        public final static Property FilterPersonNameList = new Property(19, String.class, "filterPersonNameList", false, "FILTER_PERSON_NAME_LIST");
        public final static Property PersonNameList = new Property(20, String.class, "personNameList", false, "PERSON_NAME_LIST");
        public final static Property RlVos = new Property(21, String.class, "rlVos", false, "RL_VOS");
    }

    /**
     * Converter instances belonging to this DAO, used only when rows are read. When writing,
     * bindValues calls convertToDatabaseValue on the converter classes rather than on these
     * fields.
     */
    public final AstResultListConverter astResultListConverter = new AstResultListConverter();
    public final ResultDtoListConverter resultDtoListConverter = new ResultDtoListConverter();
    /**
     * The two person-name columns use the same converter type, but each column has its own
     * instance.
     */
    public final PersonNameListConverter filterPersonNameListConverter = new PersonNameListConverter();
    public final PersonNameListConverter personNameListConverter = new PersonNameListConverter();
    public final RlNameBodyListConverter rlVosConverter = new RlNameBodyListConverter();

    public AudioRecordCacheDao(DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS, so repeating it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declares 22 columns in the order that fixes every index in the class. The INTEGER NOT
        // NULL columns back primitive getters (longs, ints and the isNew boolean) that are always
        // bound. The TEXT columns, including the five serialized lists, accept NULL whenever the
        // entity value is null.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_RECORD_CACHE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VOICE_NAME\" TEXT," + // 1: voiceName
                "\"APP_FILE_ID\" TEXT," + // 2: appFileId
                "\"UPLOAD_START_TIME\" INTEGER NOT NULL ," + // 3: uploadStartTime
                "\"CREATE_TIME\" TEXT," + // 4: createTime
                "\"UPLOAD_END_TIME\" INTEGER NOT NULL ," + // 5: uploadEndTime
                "\"LAN_STATUS\" TEXT," + // 6: lanStatus
                "\"VOICE_ID\" TEXT," + // 7: voiceId
                "\"VOICE_TIME\" INTEGER NOT NULL ," + // 8: voiceTime
                "\"FILE_SIZE\" TEXT," + // 9: fileSize
                "\"USER_ID\" TEXT," + // 10: userId
                "\"VOICE_STATUS\" INTEGER NOT NULL ," + // 11: voiceStatus
                "\"ENGINE_NUMBER\" INTEGER NOT NULL ," + // 12: engineNumber
                "\"LANGUAGE\" TEXT," + // 13: language
                "\"AST_RESULT_LIST\" TEXT," + // 14: astResultList
                "\"RESULT_DTO_LIST\" TEXT," + // 15: resultDtoList
                "\"TYPE\" INTEGER NOT NULL ," + // 16: type
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 17: fileType
                "\"IS_NEW\" INTEGER NOT NULL ," + // 18: isNew
                "\"FILTER_PERSON_NAME_LIST\" TEXT," + // 19: filterPersonNameList
                "\"PERSON_NAME_LIST\" TEXT," + // 20: personNameList
                "\"RL_VOS\" TEXT);"); // 21: rlVos
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement gains IF EXISTS, so dropping a missing table does not
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_RECORD_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, AudioRecordCache entity) {
        // Prepared statements are reused across entities, so clearing first makes each null field
        // leave its parameter NULL instead of inheriting the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so the AUTOINCREMENT primary key supplies a fresh row id,
        // which updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String voiceName = entity.getVoiceName();
        if (voiceName != null) {
            stmt.bindString(2, voiceName);
        }

        String appFileId = entity.getAppFileId();
        if (appFileId != null) {
            stmt.bindString(3, appFileId);
        }
        // Primitive getters are bound without a null check: uploadStartTime is column 3, so it
        // goes to parameter 4.
        stmt.bindLong(4, entity.getUploadStartTime());

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }
        stmt.bindLong(6, entity.getUploadEndTime());

        String lanStatus = entity.getLanStatus();
        if (lanStatus != null) {
            stmt.bindString(7, lanStatus);
        }

        String voiceId = entity.getVoiceId();
        if (voiceId != null) {
            stmt.bindString(8, voiceId);
        }
        stmt.bindLong(9, entity.getVoiceTime());

        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(10, fileSize);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
        stmt.bindLong(12, entity.getVoiceStatus());
        stmt.bindLong(13, entity.getEngineNumber());

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(14, language);
        }

        List<AstResult> astResultList = entity.getAstResultList();
        if (astResultList != null) {
            // A non-null list is serialized into one string in AST_RESULT_LIST. A null list leaves
            // parameter 15 NULL, and readEntity turns that back into null without calling the
            // converter.
            stmt.bindString(15, AstResultListConverter.convertToDatabaseValue(astResultList));
        }

        List<ResultVoice.ResultDtoListBean> resultDtoList = entity.getResultDtoList();
        if (resultDtoList != null) {
            stmt.bindString(16, ResultDtoListConverter.convertToDatabaseValue(resultDtoList));
        }
        stmt.bindLong(17, entity.getType());
        stmt.bindLong(18, entity.getFileType());
        // The boolean is written as 1L or 0L; readEntity treats any nonzero value as true, so 1
        // reads back as true and 0 as false.
        stmt.bindLong(19, entity.getIsNew() ? 1L : 0L);

        List<PersonNameEntity> filterPersonNameList = entity.getFilterPersonNameList();
        if (filterPersonNameList != null) {
            // The filtered list and the plain person-name list share an element type but go to
            // separate parameters, 20 and 21, and must not be swapped.
            stmt.bindString(20, PersonNameListConverter.convertToDatabaseValue(filterPersonNameList));
        }

        List<PersonNameEntity> personNameList = entity.getPersonNameList();
        if (personNameList != null) {
            stmt.bindString(21, PersonNameListConverter.convertToDatabaseValue(personNameList));
        }

        List<RlNameBody> rlVos = entity.getRlVos();
        if (rlVos != null) {
            // rlVos is the last column, position 21, so its parameter is 22, the highest index
            // bound.
            stmt.bindString(22, RlNameBodyListConverter.convertToDatabaseValue(rlVos));
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, AudioRecordCache entity) {
        // Binds exactly as the DatabaseStatement overload does, for the platform SQLiteStatement;
        // any change to one must be made to both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String voiceName = entity.getVoiceName();
        if (voiceName != null) {
            stmt.bindString(2, voiceName);
        }

        String appFileId = entity.getAppFileId();
        if (appFileId != null) {
            stmt.bindString(3, appFileId);
        }
        stmt.bindLong(4, entity.getUploadStartTime());

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }
        stmt.bindLong(6, entity.getUploadEndTime());

        String lanStatus = entity.getLanStatus();
        if (lanStatus != null) {
            stmt.bindString(7, lanStatus);
        }

        String voiceId = entity.getVoiceId();
        if (voiceId != null) {
            stmt.bindString(8, voiceId);
        }
        stmt.bindLong(9, entity.getVoiceTime());

        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(10, fileSize);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }
        stmt.bindLong(12, entity.getVoiceStatus());
        stmt.bindLong(13, entity.getEngineNumber());

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(14, language);
        }

        List<AstResult> astResultList = entity.getAstResultList();
        if (astResultList != null) {
            stmt.bindString(15, AstResultListConverter.convertToDatabaseValue(astResultList));
        }

        List<ResultVoice.ResultDtoListBean> resultDtoList = entity.getResultDtoList();
        if (resultDtoList != null) {
            stmt.bindString(16, ResultDtoListConverter.convertToDatabaseValue(resultDtoList));
        }
        stmt.bindLong(17, entity.getType());
        stmt.bindLong(18, entity.getFileType());
        stmt.bindLong(19, entity.getIsNew() ? 1L : 0L);

        List<PersonNameEntity> filterPersonNameList = entity.getFilterPersonNameList();
        if (filterPersonNameList != null) {
            stmt.bindString(20, PersonNameListConverter.convertToDatabaseValue(filterPersonNameList));
        }

        List<PersonNameEntity> personNameList = entity.getPersonNameList();
        if (personNameList != null) {
            stmt.bindString(21, PersonNameListConverter.convertToDatabaseValue(personNameList));
        }

        List<RlNameBody> rlVos = entity.getRlVos();
        if (rlVos != null) {
            stmt.bindString(22, RlNameBodyListConverter.convertToDatabaseValue(rlVos));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. The isNull check keeps a NULL id
        // as null, since getLong alone would return 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AudioRecordCache readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 22 consecutive columns, with constructor arguments in schema
        // order. Nullable TEXT columns map NULL to null before any converter runs, so converters
        // only ever receive a stored string. The primitive columns are read directly, and isNew is
        // nonzero-means-true.
        AudioRecordCache entity = new AudioRecordCache( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // voiceName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appFileId
                cursor.getLong(offset + 3), // uploadStartTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createTime
                cursor.getLong(offset + 5), // uploadEndTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lanStatus
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // voiceId
                cursor.getLong(offset + 8), // voiceTime
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileSize
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userId
                cursor.getInt(offset + 11), // voiceStatus
                cursor.getInt(offset + 12), // engineNumber
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // language
                cursor.isNull(offset + 14) ? null : astResultListConverter.convertToEntityProperty(cursor.getString(offset + 14)), // astResultList
                cursor.isNull(offset + 15) ? null : resultDtoListConverter.convertToEntityProperty(cursor.getString(offset + 15)), // resultDtoList
                cursor.getInt(offset + 16), // type
                cursor.getInt(offset + 17), // fileType
                cursor.getShort(offset + 18) != 0, // isNew
                cursor.isNull(offset + 19) ? null : filterPersonNameListConverter.convertToEntityProperty(cursor.getString(offset + 19)), // filterPersonNameList
                cursor.isNull(offset + 20) ? null : personNameListConverter.convertToEntityProperty(cursor.getString(offset + 20)), // personNameList
                cursor.isNull(offset + 21) ? null : rlVosConverter.convertToEntityProperty(cursor.getString(offset + 21)) // rlVos
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AudioRecordCache entity, int offset) {
        // Overwrites every property of an existing instance through its setters, in the same
        // column order as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVoiceName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppFileId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUploadStartTime(cursor.getLong(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUploadEndTime(cursor.getLong(offset + 5));
        entity.setLanStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVoiceId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVoiceTime(cursor.getLong(offset + 8));
        entity.setFileSize(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVoiceStatus(cursor.getInt(offset + 11));
        entity.setEngineNumber(cursor.getInt(offset + 12));
        entity.setLanguage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // A NULL list column sets the property to null without calling the converter; otherwise
        // the converter output is passed to the setter.
        entity.setAstResultList(cursor.isNull(offset + 14) ? null : astResultListConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setResultDtoList(cursor.isNull(offset + 15) ? null : resultDtoListConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setType(cursor.getInt(offset + 16));
        entity.setFileType(cursor.getInt(offset + 17));
        // Any nonzero stored value gives true, matching the 1L or 0L written by bindValues.
        entity.setIsNew(cursor.getShort(offset + 18) != 0);
        entity.setFilterPersonNameList(cursor.isNull(offset + 19) ? null : filterPersonNameListConverter.convertToEntityProperty(cursor.getString(offset + 19)));
        entity.setPersonNameList(cursor.isNull(offset + 20) ? null : personNameListConverter.convertToEntityProperty(cursor.getString(offset + 20)));
        entity.setRlVos(cursor.isNull(offset + 21) ? null : rlVosConverter.convertToEntityProperty(cursor.getString(offset + 21)));
    }

    @Override
    public Long updateKeyAfterInsert(AudioRecordCache entity, long rowId) {
        // rowId is the id SQLite assigned to the new row; storing it through setId lets later
        // updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AudioRecordCache entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AudioRecordCache entity) {
        // Unlike getKey, this calls getId on entity directly, so a null argument throws; false
        // means the id is still null.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Marks the entity as mutable, which the readEntity overload that rewrites an existing
        // instance depends on.
        return true;
    }

}
