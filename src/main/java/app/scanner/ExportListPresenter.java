/*
 * Exports the enhanced files of the selected scan images to the export folder. It first checks
 * that at least one selected image has an enhanced file on disk, and if none does it hides loading
 * and shows a tip. Otherwise it builds a subject for the downloader to feed. Each emitted image is
 * copied to a unique file and given to the media scanner on an IO thread, and success or failure
 * is reported on the main thread.
 */
package app.scanner;

import android.media.MediaScannerConnection;
import android.text.TextUtils;

import cn.evledex.cloudscanner.R;

import java.io.File;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ExportListPresenter implements MultiChoosePresenter.SelectionCallback {

    public final MultiChoosePresenter view;

    public ExportListPresenter(MultiChoosePresenter presenter) {
        this.view = presenter;
    }

    @Override
    public void onSelected(List<ScanImage> scanImages) {

        // Becomes true at the first image whose enhanced path is non-empty and whose file exists,
        // so an empty list or a list with no such file stops here.
        boolean isDownloading = false;
        for (ScanImage image : scanImages) {
            if (!TextUtils.isEmpty(image.getEnhancePath()) && new File(image.getEnhancePath()).exists()) {
                isDownloading = true;
                break;
            }
        }
        if (!isDownloading) {
            view.view.hideLoading3();
            ToastUtils2.showBottomToast(view.view.getString(R.string.cls_scanner_delete_tip));
            return;
        }

        // Copying and media scanning run on the scheduler passed to the first observeOn, and the observer
        // callbacks run on the one passed to the second. The stream is fed by downloadAll at the
        // end.
        PublishSubject<ScanImage> observable = PublishSubject.create();
        observable.observeOn(Schedulers.io())
                .map(this::scanMediaFile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        view.addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in copying or scanning ends the whole stream and shows a
                        // single failure toast.
                        view.view.hideLoading3();
                        ToastUtils2.showBottomToast(view.view.getString(R.string.cls_export_fail));
                    }

                    @Override
                    public void onComplete() {
                        String message = "onComplete:" + Thread.currentThread();
                        view.view.hideLoading3();
                        ToastUtils2.showBottomToast(String.format("成功导出！\n " +
                                "文件保存在: %s", AppConfig.exportDir));

                    }
                });

        EnhanceDownloader.getInstance().downloadAll(observable, scanImages);
    }

    /**
     * Copies one image's enhanced file into the export directory under a unique name and asks the
     * media scanner to index the copy. It returns null without copying when the host view is gone
     * or destroyed.
     */
    private File scanMediaFile(ScanImage image) {
        if (view.view == null || view.view.isDestroyed()) {
            return null;
        }
        File file = PdfExporter.copyToUniqueFile(image.getEnhancePath(), AppConfig.exportDir);
        if (file.exists()) {
            MediaScannerConnection.scanFile(view.view, new String[]{file.getAbsolutePath()},
                    null, null);
        }
        return file;
    }
}
