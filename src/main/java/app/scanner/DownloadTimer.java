/*
 * Countdown that DownloadObserver starts for each download batch; when it runs out before the
 * batch completes, onFinish marks the presenter's downloadFailed flag, hides loading and shows a
 * wait message, which stops DownloadCallback from exporting the task.
 */
package app.scanner;

import android.os.CountDownTimer;

/**
 * 异步下载的计数器
 *
 */
public class DownloadTimer extends CountDownTimer {

    private final DownloadObserver observer;

    public DownloadTimer(DownloadObserver observer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.observer = observer;
    }

    @Override
    public void onTick(long millis) {
        String msg = "downloadScanFiles onTick :" + (millis / 1000);
    }

    @Override
    public void onFinish() {
        observer.presenter.downloadFailed = true;
        observer.presenter.view.hideLoading3();
        ToastUtils2.showBottomToast("任务图片数较多，请稍等");
    }
}
