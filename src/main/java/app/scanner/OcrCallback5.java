/*
 * Passes each outcome of a ScanWordTask request to callback.outer.delegate. On failure, when the
 * network is available, it first marks the callback's word record as having failed HTML and saves
 * it. It then reports a fixed localized failure message in place of the received reason.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import io.reactivex.disposables.Disposable;

/**
 * Relays every outcome to callback.outer.delegate. Only onFail adds handling of its own.
 */
public class OcrCallback5 implements ResultCallback4 {
   public final DelegatingCallback2 callback;

   @Override
   public void onResult(Object data) {
      // The result is cast to ScanWordTask before it is forwarded.
      ScanWordTask task = (ScanWordTask)data;
      this.callback.outer.delegate.onResult(task);
   }

   public OcrCallback5(DelegatingCallback2 callback) {
      this.callback = callback;
   }

   @Override
   public void onCancel() {
      this.callback.outer.delegate.onCancel();
   }

   @Override
   public void onFail(String reason) {
      // Offline failures are not recorded on the word record; only failures with the network up
      // set the HTML fail flag.
      if (AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
         this.callback.word.setHtmlFail(true);
         DataManager2.saveWordRecord(this.callback.word);
      }

      // The incoming reason is discarded, so the delegate always sees the same string resource.
      this.callback.outer.delegate.onFail(AppUtils2.getAppContext().getString(R.string.cls_ocr_back_request_fail));
   }

   @Override
   public void onSubscribe(Disposable d) {
      this.callback.outer.delegate.onSubscribe(d);
   }

   @Override
   public void onComplete() {
      this.callback.outer.delegate.onComplete();
   }
}
