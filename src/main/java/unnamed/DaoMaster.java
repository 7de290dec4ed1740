/*
 * Binds the speech SDK's greenDAO schema to an Android SQLiteDatabase. The constructor wraps the
 * database and registers six DAO classes, and every session it opens is built from that registry
 * of DaoConfigs. The session methods differ only in identity scope.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.evledex.asrsdk.db.AstLiveRecordUploadTaskDao;
import com.evledex.asrsdk.db.AudioRecordCacheDao;
import com.evledex.asrsdk.db.ConvertRecordEntityDao;
import com.evledex.asrsdk.db.LinkNativeRecordEntityDao;
import com.evledex.asrsdk.db.RecordDetailDao;
import com.evledex.asrsdk.db.ResultVoiceDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the speech SDK's schema: knows every DAO and opens sessions on the database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Taken from DatabaseManager, so the schema version handed to greenDAO changes whenever that
     * constant does.
     */
    public static final int SCHEMA_VERSION = DatabaseManager.databaseVersion;

    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        // Registration fills daoConfigMap, which every session below clones from; a DAO left out
        // here has no config for DaoSession to look up.
        registerDaoClass(AudioRecordCacheDao.class);
        registerDaoClass(ConvertRecordEntityDao.class);
        registerDaoClass(ResultVoiceDao.class);
        registerDaoClass(LinkNativeRecordEntityDao.class);
        registerDaoClass(RecordDetailDao.class);
        registerDaoClass(AstLiveRecordUploadTaskDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope lets one session hand back the same entity object for repeated loads of
        // one row.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public DaoSession createSession() {
        // None turns off entity caching, so each load builds fresh objects.
        return newSession(IdentityScopeType.None);
    }
}
