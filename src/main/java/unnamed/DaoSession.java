/*
 * Holds one DAO instance per table of the speech SDK's database for a single greenDAO session. The
 * constructor clones each DAO's config from the master's registry, applies the requested identity
 * scope, builds the DAO against this session and registers it by entity class so generic session
 * calls can find it. The static create and drop helpers work on the raw database and touch the
 * same six tables in the same order, with no session involved.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.LinkNativeRecordEntity;
import com.evledex.asrsdk.bean.ast.RecordDetail;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.db.AstLiveRecordUploadTaskDao;
import com.evledex.asrsdk.db.AudioRecordCacheDao;
import com.evledex.asrsdk.db.ConvertRecordEntityDao;
import com.evledex.asrsdk.db.LinkNativeRecordEntityDao;
import com.evledex.asrsdk.db.RecordDetailDao;
import com.evledex.asrsdk.db.ResultVoiceDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One session on the speech SDK's database, holding a DAO per table.
 */
public class DaoSession extends AbstractDaoSession {
    private final AudioRecordCacheDao audioRecordCacheDao;
    private final ConvertRecordEntityDao convertRecordEntityDao;
    private final ResultVoiceDao resultVoiceDao;
    private final LinkNativeRecordEntityDao linkNativeRecordEntityDao;
    private final RecordDetailDao recordDetailDao;
    private final AstLiveRecordUploadTaskDao astLiveRecordUploadTaskDao;

    /**
     * configs must hold an entry for each of the six DAO classes; a missing one makes config()
     * fail on the null lookup before any DAO is registered.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs) {
        super(db);
        audioRecordCacheDao = new AudioRecordCacheDao(config(configs, AudioRecordCacheDao.class, type), this);
        convertRecordEntityDao = new ConvertRecordEntityDao(config(configs, ConvertRecordEntityDao.class, type), this);
        resultVoiceDao = new ResultVoiceDao(config(configs, ResultVoiceDao.class, type), this);
        linkNativeRecordEntityDao = new LinkNativeRecordEntityDao(config(configs, LinkNativeRecordEntityDao.class, type), this);
        recordDetailDao = new RecordDetailDao(config(configs, RecordDetailDao.class, type), this);
        astLiveRecordUploadTaskDao = new AstLiveRecordUploadTaskDao(config(configs, AstLiveRecordUploadTaskDao.class, type), this);
        // Keyed by entity class, so the session's generic insert, load and delete calls route each
        // entity to its DAO.
        registerDao(AudioRecordCache.class, audioRecordCacheDao);
        registerDao(ConvertRecordEntity.class, convertRecordEntityDao);
        registerDao(ResultVoice.class, resultVoiceDao);
        registerDao(LinkNativeRecordEntity.class, linkNativeRecordEntityDao);
        registerDao(RecordDetail.class, recordDetailDao);
        registerDao(AstLiveRecordUploadTask.class, astLiveRecordUploadTaskDao);
    }

    /**
     * Cloning leaves the master's shared config untouched, so each session gets its own identity
     * scope; initIdentityScope then sets that scope, for example None for createSession, where
     * loads share no cached entity objects.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = configs.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    /**
     * With ifNotExists true this can run on a database that already has the tables without
     * failing; each DAO creates its own table.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AudioRecordCacheDao.createTable(db, ifNotExists);
        ConvertRecordEntityDao.createTable(db, ifNotExists);
        ResultVoiceDao.createTable(db, ifNotExists);
        LinkNativeRecordEntityDao.createTable(db, ifNotExists);
        RecordDetailDao.createTable(db, ifNotExists);
        AstLiveRecordUploadTaskDao.createTable(db, ifNotExists);
    }

    /**
     * Drops the tables together with their rows; ifExists true avoids an error for a table that
     * was never created.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        AudioRecordCacheDao.dropTable(db, ifExists);
        ConvertRecordEntityDao.dropTable(db, ifExists);
        ResultVoiceDao.dropTable(db, ifExists);
        LinkNativeRecordEntityDao.dropTable(db, ifExists);
        RecordDetailDao.dropTable(db, ifExists);
        AstLiveRecordUploadTaskDao.dropTable(db, ifExists);
    }

    public AudioRecordCacheDao getAudioRecordCacheDao() {
        return audioRecordCacheDao;
    }

    public ConvertRecordEntityDao getConvertRecordEntityDao() {
        return convertRecordEntityDao;
    }

    public ResultVoiceDao getResultVoiceDao() {
        return resultVoiceDao;
    }

    public LinkNativeRecordEntityDao getLinkNativeRecordEntityDao() {
        return linkNativeRecordEntityDao;
    }

    public AstLiveRecordUploadTaskDao getAstLiveRecordUploadTaskDao() {
        return astLiveRecordUploadTaskDao;
    }
}
