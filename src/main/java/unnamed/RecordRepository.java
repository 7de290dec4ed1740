/*
 * Reads and writes the SDK's greenDAO tables through a session fetched anew from DatabaseManager
 * on each call. Local recordings are keyed by appFileId, server records by their server id, and
 * the save methods reuse a stored row's primary key so a second save overwrites instead of adding
 * a row. Upload tasks are copied field by field between AstAudioUploadTask and the
 * AstLiveRecordUploadTask row. Transcripts and links go straight to insertOrReplace.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.LinkNativeRecordEntity;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.db.AstLiveRecordUploadTaskDao;
import com.evledex.asrsdk.db.AudioRecordCacheDao;
import com.evledex.asrsdk.db.ConvertRecordEntityDao;
import com.evledex.asrsdk.db.ResultVoiceDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The local record store over the speech SDK's database: recordings still on the device
 * (AudioRecordCache, by appFileId), records known to the server (ConvertRecordEntity, by server
 * id), their transcripts (ResultVoice) and the links between the two ids.
 */
public final class RecordRepository {

    private static DaoSession session() {
        return DatabaseManager.getInstance().dao;
    }

    // recordings on the device

    public static void save(AudioRecordCache cache) {
        if (cache == null) {
            return;
        }
        // Keeps one row per appFileId. If a cache without id matches a stored row with id 7, it
        // takes id 7, so insertOrReplace overwrites that row. A cache that already has an id
        // replaces the row with that id.
        AudioRecordCache stored = getCache(cache.getAppFileId());
        if (stored != null && cache.getId() == null) {
            cache.setId(stored.getId());
        }
        session().getAudioRecordCacheDao().insertOrReplace(cache);
    }

    public static void saveCache(AudioRecordCache cache) {
        save(cache);
    }

    public static AudioRecordCache getCache(String appFileId) {
        List<AudioRecordCache> list = session().getAudioRecordCacheDao().queryBuilder()
                .where(AudioRecordCacheDao.Properties.AppFileId.eq(appFileId)).limit(1).list();
        // Only the first match is used; limit(1) ignores any further rows with the same appFileId.
        return list.isEmpty() ? null : list.get(0);
    }

    public static AudioRecordCache queryAudioRecordCache(String appFileId) {
        return getCache(appFileId);
    }

    public static List<AudioRecordCache> getAllCaches() {
        return session().getAudioRecordCacheDao().loadAll();
    }

    public static void remove(AudioRecordCache cache) {
        if (cache != null) {
            removeCache(cache.getAppFileId());
        }
    }

    public static void removeCache(String appFileId) {
        // Deletes every row with this appFileId, not only the first one.
        session().getAudioRecordCacheDao().queryBuilder()
                .where(AudioRecordCacheDao.Properties.AppFileId.eq(appFileId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    // records known to the server

    public static void saveConvertRecord(ConvertRecordEntity entity) {
        // A null server id gives an empty list here, so the entity is inserted without a reused
        // key.
        List<ConvertRecordEntity> stored = queryConvertRecords(entity.getId(), 0);
        // Same rule as save: an entity without an autoincrementId takes the stored row's key and
        // overwrites that row.
        if (entity.getAutoincrementId() == null && !stored.isEmpty()) {
            entity.setAutoincrementId(stored.get(0).getAutoincrementId());
        }
        session().getConvertRecordEntityDao().insertOrReplace(entity);
    }

    /** Records with the server id (none for no id); type 1 keeps only those with a local file id. */
    public static List<ConvertRecordEntity> queryConvertRecords(String id, int type) {
        // A null id returns a fresh empty list without querying.
        if (id == null) {
            return new ArrayList<>();
        }
        List<ConvertRecordEntity> list = session().getConvertRecordEntityDao().queryBuilder()
                .where(ConvertRecordEntityDao.Properties.Id.eq(id)).list();
        // Only type 1 filters; any other type returns every row with the id.
        if (type == 1) {
            list.removeIf(record -> record.getAppFileID() == null);
        }
        return list;
    }

    public static ConvertRecordEntity getRecord(String id) {
        List<ConvertRecordEntity> list = queryConvertRecords(id, 0);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Sets the conversion status (checkStatus) of the records of the server id. */
    public static void saveConvertStatus(String id, int type, int status) {
        // Every row with the id gets the status and one update each; an unknown or null id changes
        // nothing.
        for (ConvertRecordEntity entity : queryConvertRecords(id, 0)) {
            entity.setCheckStatus(status);
            session().getConvertRecordEntityDao().update(entity);
        }
    }

    public static void saveVoiceStatus(String id, int status) {
        for (ConvertRecordEntity entity : queryConvertRecords(id, 0)) {
            entity.setVoiceStatus(status);
            session().getConvertRecordEntityDao().update(entity);
        }
    }

    public static void updateVoiceName(String voiceName, String id) {
        for (ConvertRecordEntity entity : queryConvertRecords(id, 0)) {
            entity.setVoiceName(voiceName);
            session().getConvertRecordEntityDao().update(entity);
        }
    }

    // transcripts

    public static void saveResultVoice(ResultVoice resultVoice) {
        session().getResultVoiceDao().insertOrReplace(resultVoice);
    }

    public static void saveVoice(ResultVoice resultVoice) {
        saveResultVoice(resultVoice);
    }

    /**
     * unique returns null when no row matches.
     */
    public static ResultVoice queryResultVoice(String id) {
        return session().getResultVoiceDao().queryBuilder()
                .where(ResultVoiceDao.Properties.Id.eq(id)).unique();
    }

    public static ResultVoice getResultVoice(String id) {
        return queryResultVoice(id);
    }

    public static ResultVoice getVoiceByFileId(String appFileId) {
        return session().getResultVoiceDao().queryBuilder()
                .where(ResultVoiceDao.Properties.AppFileID.eq(appFileId)).limit(1).unique();
    }

    // uploads of records' audio

    public static void saveUploadTask(AstAudioUploadTask task) {
        AstLiveRecordUploadTask row = findUploadRow(task.taskId);
        // Reusing the found row makes a repeat save of one taskId update that row instead of
        // adding another.
        if (row == null) {
            row = new AstLiveRecordUploadTask();
        }
        row.taskId = task.taskId;
        row.recordId = task.recordId;
        row.uploadByteCount = task.uploadByteCount;
        row.totalByteCount = task.totalByteCount;
        // A null targetLang is stored as -1, and findUploadTask maps any negative value back to
        // null.
        row.uploadType = task.targetLang == null ? -1 : task.targetLang;
        // appFileId is kept in the filePath column and fileType in userId; findUploadTask reads
        // them back from the same columns.
        row.filePath = task.appFileId;
        row.userId = task.fileType;
        session().getAstLiveRecordUploadTaskDao().insertOrReplace(row);
    }

    /** The stored upload of the task id as a task, or null. */
    public static AstAudioUploadTask findUploadTask(String taskId) {
        AstLiveRecordUploadTask row = findUploadRow(taskId);
        if (row == null) {
            return null;
        }
        AstAudioUploadTask task = new AstAudioUploadTask();
        task.taskId = row.taskId;
        task.recordId = row.recordId;
        task.uploadByteCount = row.uploadByteCount;
        task.totalByteCount = row.totalByteCount;
        task.targetLang = row.uploadType < 0 ? null : row.uploadType;
        task.appFileId = row.filePath;
        task.fileType = row.userId;
        return task;
    }

    public static void removeUploadTask(String taskId) {
        session().getAstLiveRecordUploadTaskDao().queryBuilder()
                .where(AstLiveRecordUploadTaskDao.Properties.TaskId.eq(taskId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** The task id of the record's stored upload, or null. */
    public static String findUploadTaskId(String recordId) {
        List<AstLiveRecordUploadTask> rows = session().getAstLiveRecordUploadTaskDao().queryBuilder()
                .where(AstLiveRecordUploadTaskDao.Properties.RecordId.eq(recordId)).limit(1).list();
        // Only the first stored upload of the record is returned.
        return rows.isEmpty() ? null : rows.get(0).taskId;
    }

    private static AstLiveRecordUploadTask findUploadRow(String taskId) {
        List<AstLiveRecordUploadTask> rows = session().getAstLiveRecordUploadTaskDao().queryBuilder()
                .where(AstLiveRecordUploadTaskDao.Properties.TaskId.eq(taskId)).limit(1).list();
        return rows.isEmpty() ? null : rows.get(0);
    }

    // links between server ids and local file ids

    public static void saveLinkNativeRecord(LinkNativeRecordEntity entity) {
        // A link with an existing primary key replaces that row.
        session().getLinkNativeRecordEntityDao().insertOrReplace(entity);
    }
}
