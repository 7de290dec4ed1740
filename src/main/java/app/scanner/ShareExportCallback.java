/*
 * Receives an export result as a Base64 document, writes it to a fixed file path off the main
 * thread, then opens the share dialog with that path, share type and mode. The loading view is
 * shown on subscribe and hidden by every outcome: share, export error, failure message, cancel or
 * completion. Both the request subscription and the inner decode subscription are added to the
 * presenter's disposables.
 */
package app.scanner;

import android.util.Base64;

import cn.evledex.cloudscanner.R;

import java.io.File;
import java.io.FileNotFoundException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ShareExportCallback implements ResultCallback4<DocxInfo> {
    public final ExportStatus shareMode;
    public final SharePopup.FileType2 shareType;
    public final OcrPresenter2 presenter;
    public final String filePath;


    /**
     * 分享文件
     */
    private void shareLocalFile(SharePopup.FileType2 shareType, ExportStatus shareMode, String path) {
        presenter.view.hideLoading();
        presenter.view.showDialog(path, shareType, shareMode);
    }

    /**
     * The throwable itself is not shown; the user sees only the generic export failure text.
     */
    private void showExportError(Throwable e) {
        presenter.view.hideLoading();
        presenter.view.showMessage(AppUtils2.getAppContext().getString(R.string.cls_export_share_failed));
    }

    @Override
    public void onSubscribe(Disposable listener) {
        presenter.addDisposable(listener);
        presenter.view.showLoading();
    }

    @Override
    public void onResult(DocxInfo info) {
        // Decode the returned document into the target file, then share it
        Observable<String> observable = Observable
                .<String>create(emitter ->
                {
                    // Only the share type with ordinal 6 decodes info.getDocx() into bytes. Every
                    // other type leaves bytes null and ends in a FileNotFoundException, which
                    // shows the export failure message.
                    int ordinal = shareType.ordinal();
                    byte[] bytes = null;
                    File targetFile;
                    if (ordinal != 6) {
                        targetFile = null;
                    } else {
                        bytes = Base64.decode(info.getDocx(), Base64.DEFAULT);
                        targetFile = new File(filePath);
                    }

                    if (bytes != null) {
                        AppUtils2.writeBytesToFile(bytes, targetFile);

                        // The emitted value is filePath, delivered to shareLocalFile on the main
                        // thread after the write.
                        emitter.onNext(filePath);
                    } else {
                        emitter.onError(new FileNotFoundException());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        presenter.addDisposable(observable
                .subscribe((Consumer<String>) path -> shareLocalFile(shareType, shareMode, path), (Consumer<Throwable>) this::showExportError));
    }

    @Override
    public void onFail(String msg) {
        presenter.view.hideLoading();
        presenter.view.showMessage(msg);
    }

    @Override
    public void onCancel() {
        presenter.view.hideLoading();
    }

    @Override
    public void onComplete() {
        presenter.view.hideLoading();
    }

    public ShareExportCallback(OcrPresenter2 presenter, SharePopup.FileType2 type, String path, ExportStatus mode) {
        this.presenter = presenter;
        this.shareType = type;
        this.filePath = path;
        this.shareMode = mode;
    }
}
