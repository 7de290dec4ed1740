/*
 * Builds one database session that owns a data-access object for each of sixteen entity tables.
 * The constructor takes the shared per-DAO configurations and clones each one. It gives each clone
 * an identity scope of the requested type and builds the DAO from that clone, with this session as
 * its owner. Finally it registers each DAO under an entity class so the session's generic entity
 * operations can find it. Every field is final and set only in the constructor, so the set of DAOs
 * is fixed for the session's lifetime.
 */
package app.scanner;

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

import com.evledex.asrsdk.bean.AsrErrorInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends greenDAO's session base, which keeps the entity-class-to-DAO map that registerDao fills.
 */
public class CloudScannerDaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each table's configuration, each cloned from the shared map so
     * identity-scope state set here stays local to this session.
     */
    public final DaoConfig asrErrorInfoConfig;
    public final DaoConfig contactUserConfig;
    public final DaoConfig aiAnalyseRecordConfig;
    public final DaoConfig aiAnalyseSmartDialogContentConfig;
    public final DaoConfig aiAnalyseSmartDialogConfig;
    public final DaoConfig bitmapBeanConfig;
    public final DaoConfig bitmapBeanCacheConfig;
    public final DaoConfig cameraSettingConfig;
    public final DaoConfig excelRecordConfig;
    public final DaoConfig partyPlagiarismCheckRecordConfig;
    public final DaoConfig pdfRecordConfig;
    public final DaoConfig scannerResultConfig;
    public final DaoConfig tagConfig;
    public final DaoConfig textRecordEditConfig;
    public final DaoConfig textRecordConfig;
    public final DaoConfig wordRecordConfig;

    /**
     * One DAO per table, each built on the matching config above and bound to this session.
     */
    public final AsrErrorInfoDao asrErrorInfoDao;
    public final ContactUserEntityDao contactUserDao;
    public final AIAnalyseRecordEntityDao aiAnalyseRecordDao;
    public final AIAnalyseSmartDialogContentEntityDao aiAnalyseSmartDialogContentDao;
    public final AIAnalyseSmartDialogEntityDao aiAnalyseSmartDialogDao;
    public final BitmapBeanDao bitmapBeanDao;
    public final BitmapBeanCacheDao bitmapBeanCacheDao;
    public final CameraSettingEntityDao cameraSettingDao;
    public final ExcelRecordEntityDao excelRecordDao;
    public final PartyPlagiarismCheckRecordEntityDao partyPlagiarismCheckRecordDao;
    public final PdfRecordEntityDao pdfRecordDao;
    public final ScannerResultEntityDao scannerResultDao;
    public final TagEntityDao tagDao;
    public final TextRecordEditEntityDao textRecordEditDao;
    public final TextRecordEntityDao textRecordDao;
    public final WordRecordEntityDao wordRecordDao;

    /**
     * daoConfigMap must hold an entry for each of the sixteen DAO classes; a missing key makes get
     * return null, so the following clone call throws NullPointerException and construction
     * aborts.
     */
    public CloudScannerDaoSession(Database db, IdentityScopeType type,
                                          Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                                              daoConfigMap) {
        // Hands the database to the base session, through which the DAOs built below reach it.
        super(db);

        // Cloning before initIdentityScope leaves the shared template in the map untouched, so
        // several sessions built from the same map each get their own identity cache.
        asrErrorInfoConfig = daoConfigMap.get(AsrErrorInfoDao.class).clone();
        // With a session identity scope greenDAO caches loaded entities by key, so repeated loads
        // of one key return the same object; with NONE no cache is kept.
        asrErrorInfoConfig.initIdentityScope(type);

        contactUserConfig = daoConfigMap.get(ContactUserEntityDao.class).clone();
        contactUserConfig.initIdentityScope(type);

        aiAnalyseRecordConfig = daoConfigMap.get(AIAnalyseRecordEntityDao.class).clone();
        aiAnalyseRecordConfig.initIdentityScope(type);

        aiAnalyseSmartDialogContentConfig = daoConfigMap.get(AIAnalyseSmartDialogContentEntityDao.class).clone();
        aiAnalyseSmartDialogContentConfig.initIdentityScope(type);

        aiAnalyseSmartDialogConfig = daoConfigMap.get(AIAnalyseSmartDialogEntityDao.class).clone();
        aiAnalyseSmartDialogConfig.initIdentityScope(type);

        bitmapBeanConfig = daoConfigMap.get(BitmapBeanDao.class).clone();
        bitmapBeanConfig.initIdentityScope(type);

        bitmapBeanCacheConfig = daoConfigMap.get(BitmapBeanCacheDao.class).clone();
        bitmapBeanCacheConfig.initIdentityScope(type);

        cameraSettingConfig = daoConfigMap.get(CameraSettingEntityDao.class).clone();
        cameraSettingConfig.initIdentityScope(type);

        excelRecordConfig = daoConfigMap.get(ExcelRecordEntityDao.class).clone();
        excelRecordConfig.initIdentityScope(type);

        partyPlagiarismCheckRecordConfig = daoConfigMap.get(PartyPlagiarismCheckRecordEntityDao.class).clone();
        partyPlagiarismCheckRecordConfig.initIdentityScope(type);

        pdfRecordConfig = daoConfigMap.get(PdfRecordEntityDao.class).clone();
        pdfRecordConfig.initIdentityScope(type);

        scannerResultConfig = daoConfigMap.get(ScannerResultEntityDao.class).clone();
        scannerResultConfig.initIdentityScope(type);

        tagConfig = daoConfigMap.get(TagEntityDao.class).clone();
        tagConfig.initIdentityScope(type);

        textRecordEditConfig = daoConfigMap.get(TextRecordEditEntityDao.class).clone();
        textRecordEditConfig.initIdentityScope(type);

        textRecordConfig = daoConfigMap.get(TextRecordEntityDao.class).clone();
        textRecordConfig.initIdentityScope(type);

        wordRecordConfig = daoConfigMap.get(WordRecordEntityDao.class).clone();
        wordRecordConfig.initIdentityScope(type);

        // DAOs are created only after every config is initialised, because each DAO takes its
        // identity scope from the config it is given.
        asrErrorInfoDao = new AsrErrorInfoDao(asrErrorInfoConfig, this);
        contactUserDao = new ContactUserEntityDao(contactUserConfig, this);
        aiAnalyseRecordDao = new AIAnalyseRecordEntityDao(aiAnalyseRecordConfig, this);
        aiAnalyseSmartDialogContentDao = new AIAnalyseSmartDialogContentEntityDao(aiAnalyseSmartDialogContentConfig, this);
        aiAnalyseSmartDialogDao = new AIAnalyseSmartDialogEntityDao(aiAnalyseSmartDialogConfig, this);
        bitmapBeanDao = new BitmapBeanDao(bitmapBeanConfig, this);
        bitmapBeanCacheDao = new BitmapBeanCacheDao(bitmapBeanCacheConfig, this);
        cameraSettingDao = new CameraSettingEntityDao(cameraSettingConfig, this);
        excelRecordDao = new ExcelRecordEntityDao(excelRecordConfig, this);
        partyPlagiarismCheckRecordDao = new PartyPlagiarismCheckRecordEntityDao(partyPlagiarismCheckRecordConfig, this);
        pdfRecordDao = new PdfRecordEntityDao(pdfRecordConfig, this);
        scannerResultDao = new ScannerResultEntityDao(scannerResultConfig, this);
        tagDao = new TagEntityDao(tagConfig, this);
        textRecordEditDao = new TextRecordEditEntityDao(textRecordEditConfig, this);
        textRecordDao = new TextRecordEntityDao(textRecordConfig, this);
        wordRecordDao = new WordRecordEntityDao(wordRecordConfig, this);

        // Maps each entity class to its DAO so session-level calls such as insert or delete on an
        // entity object are routed by that object's class; a class not registered here has no DAO
        // for those generic calls to find.
        registerDao(AsrErrorInfo.class, asrErrorInfoDao);
        registerDao(ContactUser.class, contactUserDao);
        registerDao(ScanTaskRecord.class, aiAnalyseRecordDao);
        registerDao(QuestionRecord.class, aiAnalyseSmartDialogContentDao);
        registerDao(OcrTask.class, aiAnalyseSmartDialogDao);
        registerDao(ScanImage.class, bitmapBeanDao);
        registerDao(ScanPicture.class, bitmapBeanCacheDao);
        registerDao(ScanSettings.class, cameraSettingDao);
        registerDao(ExcelRecordEntity.class, excelRecordDao);
        registerDao(DocumentRecord.class, partyPlagiarismCheckRecordDao);
        registerDao(DocumentRecord2.class, pdfRecordDao);
        registerDao(ScanFileRecord.class, scannerResultDao);
        registerDao(TagEntity.class, tagDao);
        registerDao(TextRecordEditEntity.class, textRecordEditDao);
        registerDao(SelectionRecord.class, textRecordDao);
        registerDao(ScanWordTask.class, wordRecordDao);
    }
}
