/*
 * Holds one shared DAO session over the named, versioned database, opened for writing on first
 * request.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

//数据库管理类
public class DatabaseManager {
	/** 数据库名 */
	public static String databaseName = "intelligent-office-asrsdk-db";

	/** 数据库版本 */
	public static int databaseVersion = 70;

	/** 全局 */
	public static volatile DatabaseManager instance = null;

	public DaoSession dao = null;

	public DatabaseManager(Context context) {
		SQLiteOpenHelper helper = new AsrOpenHelper(context, databaseName, databaseVersion);
		dao = new DaoMaster(helper.getWritableDatabase()).createSession();
	}

	public static DatabaseManager getInstance() {
		// The volatile field plus the second check under the lock mean only one thread opens the
		// database, and other threads see the instance fully built.
		if (instance == null) {
			synchronized (DatabaseManager.class) {
				if (instance == null) {
					instance = new DatabaseManager(AppContext.getContext());
				}
			}
		}
		return instance;
	}


}
