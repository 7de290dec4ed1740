/*
 * Adapts an RxJava observer to a ResultCallback4 for cloud scan downloads. Each emitted ScanImage
 * goes to onResult, while completion and errors go to onComplete and onFail. The subscription
 * handle is passed on to the callback and also kept here, so that a null item can end the stream.
 */
package app.scanner;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CloudScanDownloadObserver implements Observer {

    public ResultCallback4 callback = null;
    public Disposable disposable = null;

    public CloudScanDownloadObserver(ResultCallback4 callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        this.callback.onComplete();
    }

    @Override
    public void onError(Throwable throwable) {
        String message = "CloudScanDownloadObserver ----onError---->" + throwable.getMessage();
        this.callback.onFail(throwable.getMessage());
    }

    @Override
    public void onNext(Object obj) {
        ScanImage scanImage = (ScanImage)obj;
        if (scanImage != null) {
            this.callback.onResult(scanImage);
        } else {
            // Relies on onSubscribe having stored the handle first, which RxJava does before any
            // onNext.
            if (!this.disposable.isDisposed()) {
                this.disposable.dispose();
            }
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.callback.onSubscribe(disposable);
        this.disposable = disposable;
        if (this.disposable.isDisposed()) {
            this.callback.onCancel();
        }
    }

}
