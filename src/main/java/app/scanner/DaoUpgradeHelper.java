/*
 * Database open helper whose upgrade step rebuilds the schema through the greenDAO MigrationHelper
 * library, whatever the old and new version numbers are. The library gets a listener that drops
 * and recreates tables, followed by the DAO classes it migrates. No step depends on oldVersion or
 * newVersion, so every upgrade takes this same path.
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

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

/**
 * Open helper whose upgrade path runs MigrationHelper.migrate on every version change.
 */
public class DaoUpgradeHelper extends ScannerDaoMaster.ScannerOpenHelper {
  public DaoUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
    super(context, name, null);
  }

  @Override
  public void onUpgrade(Database db, int oldVersion, int newVersion) {
    // AsrErrorInfoDao and ContactUserEntityDao are dropped in the listener but are not among the
    // fourteen classes handed to migrate after it, so they are treated differently from the rest.
    MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
      @Override
      public void onDropAllTables(Database db, boolean ifExists) {
        // Every table the schema creates needs a drop here; one left out would keep its old
        // columns, since createAllTables with ifNotExists true skips tables that already exist.
        AsrErrorInfoDao.dropTable(db, ifExists);
        ContactUserEntityDao.dropTable(db, ifExists);
        AIAnalyseRecordEntityDao.dropTable(db, ifExists);
        AIAnalyseSmartDialogContentEntityDao.dropTable(db, ifExists);
        AIAnalyseSmartDialogEntityDao.dropTable(db, ifExists);
        BitmapBeanDao.dropTable(db, ifExists);
        BitmapBeanCacheDao.dropTable(db, ifExists);
        CameraSettingEntityDao.dropTable(db, ifExists);
        ExcelRecordEntityDao.dropTable(db, ifExists);
        PartyPlagiarismCheckRecordEntityDao.dropTable(db, ifExists);
        PdfRecordEntityDao.dropTable(db, ifExists);
        ScannerResultEntityDao.dropTable(db, ifExists);
        TagEntityDao.dropTable(db, ifExists);
        TextRecordEditEntityDao.dropTable(db, ifExists);
        TextRecordEntityDao.dropTable(db, ifExists);
        WordRecordEntityDao.dropTable(db, ifExists);
      }

      @Override
      public void onCreateAllTables(Database db, boolean ifNotExists) {
        // Recreates every table ScannerDaoMaster defines, using the ifNotExists flag that the
        // library passes in.
        ScannerDaoMaster.createAllTables(db, ifNotExists);
      }
    }, AIAnalyseRecordEntityDao.class,
        AIAnalyseSmartDialogEntityDao.class,
        AIAnalyseSmartDialogContentEntityDao.class,
        BitmapBeanDao.class,
        BitmapBeanCacheDao.class,
        CameraSettingEntityDao.class,
        ExcelRecordEntityDao.class,
        PartyPlagiarismCheckRecordEntityDao.class,
        PdfRecordEntityDao.class,
        ScannerResultEntityDao.class,
        TagEntityDao.class,
        TextRecordEntityDao.class,
        TextRecordEditEntityDao.class,
        WordRecordEntityDao.class);
  }
}
