/*
 * Opens the database through greenDAO. On a fresh database it creates every table that DaoSession
 * knows. On any version change it passes a listener and five DAO classes to
 * MigrationHelper.migrate. MigrationHelper then calls back through the listener to drop and
 * recreate the tables. The version field is kept only for the onCreate message.
 */
package unnamed;

import android.content.Context;

import com.evledex.asrsdk.db.AudioRecordCacheDao;
import com.evledex.asrsdk.db.ConvertRecordEntityDao;
import com.evledex.asrsdk.db.LinkNativeRecordEntityDao;
import com.evledex.asrsdk.db.RecordDetailDao;
import com.evledex.asrsdk.db.ResultVoiceDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

public final class AsrOpenHelper extends DatabaseOpenHelper {
   public final int version;

   public AsrOpenHelper(Context context, String name, int version) {
      // Passing null as the cursor factory means the default cursor factory is used.
      super(context, name, null, version);
      this.version = version;
   }

   @Override
   public final void onCreate(Database database) {
      new StringBuilder("Creating tables for schema version ").append(this.version);
      // Passing false creates tables without IF NOT EXISTS; this works because onCreate runs only
      // on a database that has no tables yet.
      DaoSession.createAllTables(database, false);
   }

   /**
    * The same migration runs for every upgrade, because oldVersion and newVersion are never read.
    */
   @Override
   public final void onUpgrade(Database database, int oldVersion, int newVersion) {
      // The callbacks forward to DaoSession using the flag that MigrationHelper supplies.
      MigrationHelper.ReCreateAllTableListener listener=new MigrationHelper.ReCreateAllTableListener() {
         @Override
         public void onCreateAllTables(Database db, boolean ifNotExists) {
            DaoSession.createAllTables(db, ifNotExists);
         }

         @Override
         public void onDropAllTables(Database db, boolean ifExists) {
            DaoSession.dropAllTables(db, ifExists);
         }
      };
      // Only the five DAO classes listed here are handed to MigrationHelper.migrate. A new DAO has to be added to
      // this list to be included.
      MigrationHelper.migrate(database,
              listener,  LinkNativeRecordEntityDao.class,
              AudioRecordCacheDao.class,
              ConvertRecordEntityDao.class,
              ResultVoiceDao.class,
              RecordDetailDao.class
      );

   }

}
