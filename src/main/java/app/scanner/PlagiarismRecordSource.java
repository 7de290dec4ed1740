package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.db.PartyPlagiarismCheckRecordEntityDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import unnamed.of2;
import unnamed.y62;
import unnamed.z62;

/**
 * Emits the current user's undeleted plagiarism records with a non-empty BackRecordId, newest
 * first, then completes.
 */
public final class PlagiarismRecordSource<T> implements z62 {

    public static final PlagiarismRecordSource INSTANCE = new PlagiarismRecordSource();

    @Override
    public final void subscribe(y62 emitter) {
        of2.f(emitter, "emitter");
        AbstractDao abstractDao = LocalDataStore.session.plagiarismRecordDao;
        QueryBuilder queryBuilder = null;
        if (TextUtils.isEmpty(null)) {
            QueryBuilder<T> queryBuilder2 = abstractDao.queryBuilder();
            queryBuilder = queryBuilder2.where(PartyPlagiarismCheckRecordEntityDao.Properties.CreateUserId.eq(AppUtils.loadUserId()), PartyPlagiarismCheckRecordEntityDao.Properties.Delete.notEq(true), PartyPlagiarismCheckRecordEntityDao.Properties.BackRecordId.isNotNull(), PartyPlagiarismCheckRecordEntityDao.Properties.BackRecordId.notEq("")).orderDesc(PartyPlagiarismCheckRecordEntityDao.Properties.CreateTime);
        } else {
            QueryBuilder<T> queryBuilder3 = abstractDao.queryBuilder();
            queryBuilder = queryBuilder3.where(PartyPlagiarismCheckRecordEntityDao.Properties.CreateUserId.eq(AppUtils.loadUserId()), PartyPlagiarismCheckRecordEntityDao.Properties.Delete.notEq(true), PartyPlagiarismCheckRecordEntityDao.Properties.LocalId.like("%" + ((String) null) + "%"), PartyPlagiarismCheckRecordEntityDao.Properties.BackRecordId.isNotNull(), PartyPlagiarismCheckRecordEntityDao.Properties.BackRecordId.notEq("")).orderDesc(PartyPlagiarismCheckRecordEntityDao.Properties.CreateTime);
        }
        // Loads synchronously within subscribe. No matches emits an empty list, then completes.
        emitter.onNext(queryBuilder.list());
        emitter.onComplete();
    }
}
