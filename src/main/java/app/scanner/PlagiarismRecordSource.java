/*
 * Emits, once, the current user's plagiarism check records that are not deleted and have a
 * non-empty back record id, newest first, and then completes. One shared instance serves every
 * subscription. The query runs synchronously on the subscribing thread, inside subscribe.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.db.PartyPlagiarismCheckRecordEntityDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class PlagiarismRecordSource<T> implements ObservableOnSubscribe {

    /**
     * Holds no state, so one instance can be reused for every subscription.
     */
    public static final PlagiarismRecordSource INSTANCE = new PlagiarismRecordSource();

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        // A null emitter throws before any database work.
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        AbstractDao abstractDao = DataManager2.session.partyPlagiarismCheckRecordDao;
        QueryBuilder queryBuilder = null;
        if (TextUtils.isEmpty(null)) {
            QueryBuilder<T> queryBuilder2 = abstractDao.queryBuilder();
            // Records with a null or empty BackRecordId are left out, and results are sorted by
            // CreateTime from newest to oldest.
            queryBuilder = queryBuilder2.where(PartyPlagiarismCheckRecordEntityDao.Properties.CreateUserId.eq(AppUtils.loadUserId()), PartyPlagiarismCheckRecordEntityDao.Properties.Delete.notEq(true), PartyPlagiarismCheckRecordEntityDao.Properties.BackRecordId.isNotNull(), PartyPlagiarismCheckRecordEntityDao.Properties.BackRecordId.notEq("")).orderDesc(PartyPlagiarismCheckRecordEntityDao.Properties.CreateTime);
        } else {
            QueryBuilder<T> queryBuilder3 = abstractDao.queryBuilder();
            queryBuilder = queryBuilder3.where(PartyPlagiarismCheckRecordEntityDao.Properties.CreateUserId.eq(AppUtils.loadUserId()), PartyPlagiarismCheckRecordEntityDao.Properties.Delete.notEq(true), PartyPlagiarismCheckRecordEntityDao.Properties.LocalId.like("%" + ((String) null) + "%"), PartyPlagiarismCheckRecordEntityDao.Properties.BackRecordId.isNotNull(), PartyPlagiarismCheckRecordEntityDao.Properties.BackRecordId.notEq("")).orderDesc(PartyPlagiarismCheckRecordEntityDao.Properties.CreateTime);
        }
        // list() loads all matches at once, so an empty table emits one empty list rather than
        // nothing.
        emitter.onNext(queryBuilder.list());
        emitter.onComplete();
    }
}
