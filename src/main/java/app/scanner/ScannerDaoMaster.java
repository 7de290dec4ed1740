/*
 * greenDAO master for the app's database at schema version 20: it registers each entity DAO class,
 * creates their tables and opens sessions over the shared daoConfigMap. The nested open helper
 * creates all tables when the database is first made, and each newSession or createSession call
 * builds a fresh CloudScannerDaoSession over the same Database. The same sixteen DAO classes
 * appear in the constructor and in createAllTables, so a new entity must be added to both lists.
 */
package app.scanner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.evledex.cloudscanner.db.AIAnalyseRecordEntityDao;
import cn.evledex.cloudscanner.db.AIAnalyseSmartDialogContentEntityDao;
import cn.evledex.cloudscanner.db.AIAnalyseSmartDialogEntityDao;
import cn.evledex.cloudscanner.db.AsrErrorInfoDao;
import cn.evledex.cloudscanner.db.BitmapBeanCacheDao;
import cn.evledex.cloudscanner.db.BitmapBeanDao;
import cn.evledex.cloudscanner.db.CameraSettingEntityDao;
import cn.evledex.cloudscanner.db.ContactUserEntityDao;
import cn.evledex.cloudscanner.db.ExcelRecordEntityDao;
import cn.evledex.cloudscanner.db.PartyPlagiarismCheckRecordEntityDao;
import cn.evledex.cloudscanner.db.PdfRecordEntityDao;
import cn.evledex.cloudscanner.db.ScannerResultEntityDao;
import cn.evledex.cloudscanner.db.TagEntityDao;
import cn.evledex.cloudscanner.db.TextRecordEditEntityDao;
import cn.evledex.cloudscanner.db.TextRecordEntityDao;
import cn.evledex.cloudscanner.db.WordRecordEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class ScannerDaoMaster extends AbstractDaoMaster {
    @Override
    public AbstractDaoSession newSession() {
        // Session identity scope caches entities per session, so repeated loads of one key in this
        // session return the same object.
        return new CloudScannerDaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType identityScopeType) {
        // Lets the caller choose the identity scope, such as None to skip the per-session entity
        // cache.
        return new CloudScannerDaoSession(this.db, identityScopeType, this.daoConfigMap);
    }

    /**
     * Passes schema version 20 to the base class; ScannerOpenHelper also uses 20, so changing one
     * without the other leaves them out of step.
     */
    public ScannerDaoMaster(Database database) {
        super(database, 20);
        // Each registration builds a DaoConfig from the DAO class and stores it in daoConfigMap,
        // from which sessions create their DAO instances.
        registerDaoClass(AsrErrorInfoDao.class);
        registerDaoClass(ContactUserEntityDao.class);
        registerDaoClass(AIAnalyseRecordEntityDao.class);
        registerDaoClass(AIAnalyseSmartDialogContentEntityDao.class);
        registerDaoClass(AIAnalyseSmartDialogEntityDao.class);
        registerDaoClass(BitmapBeanDao.class);
        registerDaoClass(BitmapBeanCacheDao.class);
        registerDaoClass(CameraSettingEntityDao.class);
        registerDaoClass(ExcelRecordEntityDao.class);
        registerDaoClass(PartyPlagiarismCheckRecordEntityDao.class);
        registerDaoClass(PdfRecordEntityDao.class);
        registerDaoClass(ScannerResultEntityDao.class);
        registerDaoClass(TagEntityDao.class);
        registerDaoClass(TextRecordEditEntityDao.class);
        registerDaoClass(TextRecordEntityDao.class);
        registerDaoClass(WordRecordEntityDao.class);
    }

    /**
     * ifNotExists true tolerates tables that already exist; false fails if one is
     * already there.
     */
    public static void createAllTables(Database database, boolean ifNotExists) {
        AsrErrorInfoDao.createTable(database, ifNotExists);
        ContactUserEntityDao.createTable(database, ifNotExists);
        AIAnalyseRecordEntityDao.createTable(database, ifNotExists);
        AIAnalyseSmartDialogContentEntityDao.createTable(database, ifNotExists);
        AIAnalyseSmartDialogEntityDao.createTable(database, ifNotExists);
        BitmapBeanDao.createTable(database, ifNotExists);
        BitmapBeanCacheDao.createTable(database, ifNotExists);
        CameraSettingEntityDao.createTable(database, ifNotExists);
        ExcelRecordEntityDao.createTable(database, ifNotExists);
        PartyPlagiarismCheckRecordEntityDao.createTable(database, ifNotExists);
        PdfRecordEntityDao.createTable(database, ifNotExists);
        ScannerResultEntityDao.createTable(database, ifNotExists);
        TagEntityDao.createTable(database, ifNotExists);
        TextRecordEditEntityDao.createTable(database, ifNotExists);
        TextRecordEntityDao.createTable(database, ifNotExists);
        WordRecordEntityDao.createTable(database, ifNotExists);
    }

    /**
     * Same as newSession() but typed as CloudScannerDaoSession, so callers reach its DAO getters
     * without a cast.
     */
    public CloudScannerDaoSession createSession() {
        return new CloudScannerDaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    /**
     * Declared abstract, so it is used through a subclass; it fixes the schema version at 20 and
     * here handles only table creation.
     */
    public static abstract class ScannerOpenHelper extends DatabaseOpenHelper {
        public ScannerOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory, 20);
        }

        @Override
        public void onCreate(Database database) {
            // Passing false works because onCreate runs only when the database is new, so no table
            // exists yet.
            ScannerDaoMaster.createAllTables(database, false);
        }
    }
}
