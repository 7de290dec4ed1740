/*
 * Observes an OCR batch for the sort screen, casting the presenter's view to
 * ScannerSortOperationActivity to drive its OCR loading view and word preview. Subscribing shows
 * the loader and registers the disposable with the presenter; emitted items are ignored. On error
 * it picks a network or request failure toast, hides the loader and opens the preview with null.
 * On completion it continues through handleOcrResults from index 0 when any entry of words is
 * non-null, and otherwise opens the same preview.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * OCR 识别回调
 */
public class OcrSubscriber4 implements Observer {
    public final ScanSortPresenter host;
    public final List items;
    /**
     * Slots may be null; only onComplete reads the array, to decide whether any result exists.
     */
    public final ScanWordTask[] words;

    public OcrSubscriber4(ScanSortPresenter host, List items, ScanWordTask[] words) {
        this.host = host;
        this.items = items;
        this.words = words;
    }

    @Override
    public void onSubscribe(Disposable d) {
        ((ScannerSortOperationActivity) host.view).ocrLoadingView.show();
        host.addDisposable(d);
    }

    @Override
    public void onNext(Object o) {
    }

    @Override
    public void onError(Throwable e) {
        // Connectivity is checked when the error arrives, and that decides which message is shown.
        if (!AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
            ToastUtils2.showBottomToast(host.view.getString(R.string.cls_ocr_net_fail));
        } else {
            ToastUtils2.showBottomToast(host.view.getString(R.string.cls_xunfei_request_fail));
        }
        ((ScannerSortOperationActivity) host.view).ocrLoadingView.hide();
        ((ScannerSortOperationActivity) host.view).openWordPreview(items, null, true);
    }

    @Override
    public void onComplete() {
        // Becomes true at the first non-null slot; an empty or all-null array sends the user
        // straight to the preview with no results.
        boolean hasHTML = false;
        for (ScanWordTask task : words) {
            if (null != task) {
                hasHTML = true;
                break;
            }
        }
        if (hasHTML) {
            ScanSortPresenter.handleOcrResults(host, words, 0, items);
        } else {
            ((ScannerSortOperationActivity) host.view).openWordPreview(items, null, true);
        }
    }
}
