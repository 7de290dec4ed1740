/*
 * Every query goes through the single DaoSession held by DatabaseManager. ConvertRecordEntity rows
 * are deleted by app file id, by server id through RecordRepository, or as the whole recent set.
 * Rows are inserted one at a time through RecordRepository. Recent means created within the last
 * 30 days.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.db.AudioRecordCacheDao;
import com.evledex.asrsdk.db.ConvertRecordEntityDao;
import com.evledex.asrsdk.db.ResultVoiceDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录列表在本地库里的部分：首页近一个月记录的缓存、按 appFileId 删除、本地转写结果、未完成的录音。
 */
public final class LocalRecordDb {
    /**
     * Thirty days is 2,592,000,000 ms. The 30L keeps the product in long, because it exceeds the
     * int maximum of 2,147,483,647.
     */
    private static final long MONTH_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private static DaoSession session() {
        return DatabaseManager.getInstance().dao;
    }

    public static void deleteByAppFileId(String appFileId) {
        // A null id returns early instead of building a query with a null value.
        if (appFileId == null) {
            return;
        }
        // The matching rows are deleted directly in the database, without detaching entities that
        // the session already holds.
        session().getConvertRecordEntityDao().queryBuilder()
                .where(ConvertRecordEntityDao.Properties.AppFileID.eq(appFileId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void removeRecord(String appFileId) {
        deleteByAppFileId(appFileId);
    }

    /** 删除服务端 id 的记录；库出错只记日志。 */
    public static void safeDelete(String id) {
        try {
            // Deletes, in one transaction, whatever RecordRepository returns for this id with
            // argument 0. Any exception, including one from the query, is printed and swallowed.
            session().getConvertRecordEntityDao().deleteInTx(RecordRepository.queryConvertRecords(id, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ResultVoice getLocalResultVoice(String appFileId) {
        List<ResultVoice> list = session().getResultVoiceDao().queryBuilder()
                .where(ResultVoiceDao.Properties.AppFileID.eq(appFileId)).limit(1).list();
        // Returns null when no result is stored for this app file id; limit(1) keeps only the
        // first match.
        return list.isEmpty() ? null : list.get(0);
    }

    /** 近一个月内创建的记录，新的在前。 */
    public static List<ConvertRecordEntity> getRecentConvertRecordEntity() {
        long since = System.currentTimeMillis() - MONTH_MILLIS;
        List<ConvertRecordEntity> recent = new ArrayList<>();
        // Every row is loaded and then filtered in memory. getCreateTimeLong has to be in epoch
        // milliseconds for the comparison with since to hold.
        for (ConvertRecordEntity entity : session().getConvertRecordEntityDao().loadAll()) {
            if (entity.getCreateTimeLong() >= since) {
                recent.add(entity);
            }
        }
        // Sorted by descending creation time, so the newest comes first; Long.compare avoids the
        // overflow that subtracting could cause.
        recent.sort((a, b) -> Long.compare(b.getCreateTimeLong(), a.getCreateTimeLong()));
        return recent;
    }

    public static void deleteRecentRecords() {
        // Removes exactly the rows that getRecentConvertRecordEntity returns; older rows stay.
        session().getConvertRecordEntityDao().deleteInTx(getRecentConvertRecordEntity());
    }

    public static void insertRecentRecords(List<ConvertRecordEntity> list) {
        for (ConvertRecordEntity entity : list) {
            RecordRepository.saveConvertRecord(entity);
        }
    }

    /** 录音中（状态 101）还没有结束的最新一条本地录音。 */
    public static AudioRecordCache getRecordingCache() {
        List<AudioRecordCache> list = session().getAudioRecordCacheDao().queryBuilder()
                .where(AudioRecordCacheDao.Properties.VoiceStatus.eq(101)).list();
        // Several rows may have status 101. The last one in the order the query returns is used,
        // and null if there are none.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
