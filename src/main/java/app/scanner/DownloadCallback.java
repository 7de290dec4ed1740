/*
 * Handles the outcome of one image request started by DownloadObserver, sharing the download
 * counter, timer and failure flag held on the presenter. Each onComplete lowers downloadTaskPick,
 * and the call that brings it to zero closes the batch: it cancels the timer, hides the loading
 * view and, unless the timer already ran out, exports the task. The export only happens when every
 * image from DataManager2.getNonTypeSevenBitmapsByTaskId has an enhance path.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 异步下载的回调
 *
 */
public class DownloadCallback extends EmptyCallback<ScanImage> {

    private final ScanImage photo;
    private final DownloadObserver observer;

    public DownloadCallback(DownloadObserver observer, ScanImage photo) {
        this.observer = observer;
        this.photo = photo;
    }

    @Override public void onSubscribe(Disposable d) {
        // Registered with the presenter alongside the other subscriptions of the batch.
        observer.presenter.addDisposable(d);
    }

    @Override public void onResult(ScanImage data) {
        String msg = "downloadScanFiles onSuccess:" + photo.getId();
    }

    @Override public void onFail(String msg) {
        String errmsg = "downloadScanFiles onError:" + photo.getId();
    }

    @Override public void onComplete() {
        // DownloadObserver set the counter to the batch size before any request started, so for
        // three images the third onComplete brings it from 1 to 0 and only that call goes on to
        // finish the batch.
        --observer.presenter.downloadTaskPick;
        String msg = "downloadScanFiles onComplete:" + photo.getId() + ",downloadTaskPick:" + observer.presenter.downloadTaskPick;
        if (observer.presenter.downloadTaskPick == 0) {
            observer.presenter.downloadTimer.cancel();
            observer.presenter.view.hideLoading3();
            // DownloadTimer.onFinish sets this flag once the 15 seconds are up, so a batch that
            // finishes late is not exported even though all its images arrived.
            if (observer.presenter.downloadFailed) {
                return;
            }

            List<ScanImage> info = DataManager2.getNonTypeSevenBitmapsByTaskId(String.valueOf(observer.taskId));
            // 图片个数有时候可能会是0
            if (info != null && info.size() != 0) {
                for (ScanImage image : info) {
                    // A single image without an enhance path (its download was not saved) stops
                    // the export; the loading view is already hidden at this point.
                    if (TextUtils.isEmpty(image.getEnhancePath())) {
                        return;
                    }
                }
                ((CloudScannerMainActivity)observer.presenter.view).exportTask(
                        DataManager2.getScannerResultByTaskId(String.valueOf(observer.taskId)));
            }
        }
    }
}
