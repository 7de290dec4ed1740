/*
 * Observes a batch OCR request for an OcrPresenter2. On subscribe it shows loading and hands the
 * disposable to the presenter. An error shows a toast and hides loading. On completion, the page
 * tasks decide whether results are processed or the selection is cleared.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ScanBatchObserver implements Observer {
    public final OcrPresenter2 presenter;
    public final ScanWordTask[] pages;
    public final List results;

    public ScanBatchObserver(OcrPresenter2 presenter, ScanWordTask[] scanWordTasks, List results) {
        this.presenter = presenter;
        this.pages = scanWordTasks;
        this.results = results;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.presenter.view.showLoading();
        this.presenter.addDisposable(disposable);
    }

    @Override
    public void onNext(Object result) {
        String resultStr = (String) result;
    }

    @Override
    public void onError(Throwable e) {
        // The message depends on connectivity: cls_xunfei_request_fail when the network is
        // available, cls_ocr_net_fail when it is not.
        ToastUtils2.showBottomToast(AppUtils2.getStringById(
                AppUtils.isNetworkAvailable(AppUtils2.getAppContext()) ?
                        R.string.cls_xunfei_request_fail : R.string.cls_ocr_net_fail));
        this.presenter.view.hideLoading();
    }

    @Override
    public void onComplete() {
        boolean hasResult = false;
        // The loop stops at the first non-null task; an empty or all-null array leads to
        // setSelected(null, false).
        for (ScanWordTask pageTask : pages) {
            if (pageTask != null) {
                hasResult = true;
                break;
            }
        }
        if (hasResult) {
            OcrPresenter2.processResults(this.presenter, this.pages, 1, this.results);
        } else {
            this.presenter.view.setSelected(null, false);
        }
    }
}
