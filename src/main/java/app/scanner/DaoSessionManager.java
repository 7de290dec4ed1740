/*
 * Lazily builds one process-wide holder for a greenDAO session over the SQLite database
 * "cloud-scanner-sdk-db". The constructor opens that database through DaoUpgradeHelper and creates
 * the session from a ScannerDaoMaster. getInstance creates the holder on first use, taking the
 * context from FileUtils.getAppContext.
 */
package app.scanner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.StandardDatabase;

public class DaoSessionManager {

  public static volatile DaoSessionManager instance;

  public CloudScannerDaoSession daoSession;

  public DaoSessionManager(Context context) {
    this.daoSession = null;
    this.initDatabase(context);
  }

  public void initDatabase(Context context) {
    // 使用升级类
    DaoUpgradeHelper devOpenHelper = new DaoUpgradeHelper(context, "cloud-scanner-sdk-db", null);
    SQLiteDatabase db = devOpenHelper.getWritableDatabase();
    StandardDatabase database = new StandardDatabase(db);
    ScannerDaoMaster daoMaster = new ScannerDaoMaster(database);
    this.daoSession = daoMaster.createSession();
  }

  public static DaoSessionManager getInstance() {
    // The first check skips locking once the instance exists. The second check, inside the lock,
    // stops two threads that both saw null from each building a session. The volatile field lets
    // other threads see the finished object.
    if (instance == null) {
      synchronized (DaoSessionManager.class) {
        if (instance == null) {
          Context context = FileUtils.getAppContext();
          instance = new DaoSessionManager(context);
        }
      }
    }
    return instance;
  }
}
