/*
 * Handles the outcome of a Word export for a ScanWordTask. The loading indicator is hidden on
 * failure, result and completion but not on cancel. A result is decoded from Base64 and written to
 * wordDir as "<imageId>_<timestamp>.docx", replacing any file of that name, and the view is told
 * about it for one operation type. Subscriptions are handed to the presenter's addDisposable.
 */
package app.scanner;

import android.text.TextUtils;
import android.util.Base64;

import cn.evledex.cloudscanner.homepage.widget.OperationBarView;

import java.io.File;

import io.reactivex.disposables.Disposable;

public class DocxDownloadCallback implements ResultCallback4 {
   public final OcrExportPresenter parent;
   public final ScanWordTask request;
   /**
    * Operation that requested the export; it decides whether onDocxSaved is called.
    */
   public final OperationBarView.OperationType type;

   @Override
   public void onFail(String reason) {
      ToastUtils2.showBottomToast(reason);
      this.parent.view.hideLoading();
   }

   @Override
   public void onCancel() {
   }

   @Override
   public void onSubscribe(Disposable d) {
      this.parent.addDisposable(d);
   }

   @Override
   public void onResult(Object data) {
      ExportFormats formats = (ExportFormats)data;
      this.parent.view.hideLoading();
      StringBuilder pathBuilder = (new StringBuilder()).append(AppConfig.wordDir).append(this.request.getSelImageId()).append("_");
      String timestamp;
      // The backend timestamp is preferred and the local one is used only when it is empty; for
      // example, image id 12 with local timestamp 42 gives "12_42.docx".
      if (TextUtils.isEmpty(this.request.getTimestampBackend())) {
         timestamp = String.valueOf(this.request.getTimestampLocal());
      } else {
         timestamp = this.request.getTimestampBackend();
      }

      File docxFile = new File(pathBuilder.append(timestamp).append(".docx").toString());
      if (docxFile.exists()) {
         docxFile.delete();
      }

      // A flag of 0 is Base64.DEFAULT.
      byte[] bytes = Base64.decode(formats.getWord(), 0);
      File target;
      if (bytes != null) {
         target = docxFile.getAbsoluteFile();
         AppUtils2.writeBytesToFile(bytes, target);
         // Only the operation type with ordinal 4 notifies the view; for other types the file is
         // written without a callback.
         if (this.type.ordinal() == 4) {
            this.parent.view.onDocxSaved();
         }
      }

   }

   @Override
   public void onComplete() {
      this.parent.view.hideLoading();
   }

   public DocxDownloadCallback(OcrExportPresenter parent, ScanWordTask request, OperationBarView.OperationType type) {
      this.parent = parent;
      this.request = request;
      this.type = type;
   }
}
