package app.scanner;

import cn.evledex.cloudscanner.R;

import io.reactivex.disposables.Disposable;

/**
 * Relays every outcome to callback.request.delegate. Only onFail adds handling of its own.
 */
public class OcrCallback5 implements ResultCallback4 {
   public final DelegatingCallback2 callback;

   @Override
   public void onResult(Object data) {
      ScanWordTask task = (ScanWordTask)data;
      this.callback.request.delegate.onResult(task);
   }

   public OcrCallback5(DelegatingCallback2 callback) {
      this.callback = callback;
   }

   @Override
   public void onCancel() {
      this.callback.request.delegate.onCancel();
   }

   @Override
   public void onFail(String reason) {
      // The word record is marked html-failed and saved only while the network is available.
      // Offline failures leave it unmarked.
      if (AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
         this.callback.wordRecord.setHtmlFail(true);
         DataManager2.saveWordRecord(this.callback.wordRecord);
      }

      // The delegate always gets the generic request-failure string, never the original reason.
      this.callback.request.delegate.onFail(AppUtils2.getAppContext().getString(R.string.cls_ocr_back_request_fail));
   }

   @Override
   public void onSubscribe(Disposable d) {
      this.callback.request.delegate.onSubscribe(d);
   }

   @Override
   public void onComplete() {
      this.callback.request.delegate.onComplete();
   }
}
