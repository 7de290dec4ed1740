/*
 * Observer for a rename request. When the response result is true, it clears the rename flag on
 * the file record and saves the record through DataManager2. A false result, errors and completion
 * all leave the record unchanged.
 */
package app.scanner;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class ResultSubscriber implements Observer {
   public final ScanFileRecord fileRecord;

   @Override
   public void onComplete() {
   }

   @Override
   public void onError(Throwable e) {
   }

   @Override
   public void onNext(Object data) {
      ApiResponse response = (ApiResponse)data;
      // Unboxing throws NullPointerException if the result is null, and the cast throws if the
      // result is not a Boolean.
      if ((Boolean)response.getResult()) {
         this.fileRecord.setRename(false);
         DataManager2.updateScanner(this.fileRecord, false);
      }

   }

   @Override
   public void onSubscribe(Disposable d) {
   }

   public ResultSubscriber(ScanSortPresenter presenter, ScanFileRecord fileRecord) {
      this.fileRecord = fileRecord;
   }
}
