/*
 * Hands the selected images to EnhanceDownloader and opens the share/export dialog once the
 * download stream completes. A PublishSubject carries the downloader's progress. The observer
 * ignores per-image events and acts only on completion or error. Both of those first clear the
 * presenter's loading flag, hide the loading view and drop pending message 291 from the activity's
 * tip handler.
 */
package app.scanner;

import android.app.Dialog;
import android.text.TextUtils;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerMultiChooseActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.disposables.Disposable;

public class EnhanceCheckListener implements MultiChoosePresenter.SelectionCallback {
   public final MultiChoosePresenter presenter;
   public final List items;

   public EnhanceCheckListener(MultiChoosePresenter presenter, List items) {
      this.presenter = presenter;
      this.items = items;
   }

   @Override
   public void onSelected(final List<ScanImage> allItems) {
      // The observer subscribes before downloadAll runs because a PublishSubject delivers nothing
      // emitted before a subscription exists.
      PublishSubject<ScanImage> subject = PublishSubject.create();
      subject.subscribe(new Observer<ScanImage>() {
         @Override
         public void onComplete() {
            MultiChoosePresenter.setLoading(EnhanceCheckListener.this.presenter, false);
            EnhanceCheckListener.this.presenter.view.hideLoading3();
            ScannerMultiChooseActivity activity = EnhanceCheckListener.this.presenter.view;
            activity.downloadTipHandler.removeMessages(291);
            // Only images that still have an enhanced file can be exported
            ArrayList<ScanImage> enhancedImages = new ArrayList<>();
            for (ScanImage image : allItems) {
               if (!TextUtils.isEmpty(image.getEnhancePath())) {
                  enhancedImages.add(image);
               }
            }
            // Export opens only when at least one image has an enhanced path; otherwise the tip
            // toast is shown and no dialog appears.
            if (enhancedImages.size() > 0) {
               // A dialog left from an earlier export is dismissed before the new one replaces it
               // in activity.exportDialog.
               Dialog dialog = activity.exportDialog;
               if (dialog != null) {
                  dialog.dismiss();
               }
               // The chooser receives the whole selection, not just enhancedImages.
               ShareExportDialog shareDialog = new ShareExportDialog(activity, new ExportChooser(activity, EnhanceCheckListener.this.items, allItems));
               activity.exportDialog = shareDialog;
               shareDialog.setCancelable(false);
               shareDialog.setCanceledOnTouchOutside(false);
               shareDialog.show();
            } else {
               ToastUtils2.showLongToast(activity.getResources().getString(R.string.cls_scanner_delete_tip));
            }
         }

         @Override
         public void onError(Throwable error) {
            MultiChoosePresenter.setLoading(EnhanceCheckListener.this.presenter, false);
            EnhanceCheckListener.this.presenter.view.hideLoading3();
            ScannerMultiChooseActivity activity = EnhanceCheckListener.this.presenter.view;
            activity.downloadTipHandler.removeMessages(291);
            ToastUtils2.showBottomToast(activity.getString(R.string.cls_export_share_failed));
         }

         @Override
         public void onNext(ScanImage image) {
         }

         @Override
         public void onSubscribe(Disposable disposable) {
            // Tying the subscription to the presenter lets it be disposed together with the
            // presenter.
            EnhanceCheckListener.this.presenter.addDisposable(disposable);
         }
      });
      EnhanceDownloader.getInstance().downloadAll(subject, allItems);
   }
}
