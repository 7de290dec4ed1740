/*
 * Observes a batch text-recognition stream for the batch scanner screen and decides which preview
 * to open. Subscribing shows the OCR loading view and registers the disposable with the presenter;
 * emitted values are ignored. On error the user gets a toast chosen by network state and the word
 * preview opens with no results.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerBatActivity;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class OcrSubscriber3 implements Observer {
    public final ScannerBatPresenter presenter;
    public final List items;
    public final ScanWordTask[] results;

    public OcrSubscriber3(ScannerBatPresenter presenter, List items, ScanWordTask[] results) {
        this.presenter = presenter;
        this.items = items;
        this.results = results;
    }

    @Override
    public void onSubscribe(Disposable d) {
        ((ScannerBatActivity) presenter.view).ocrLoadingView.show();
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(Object value) {
        String o = (String) value;
    }

    @Override
    public void onError(Throwable e) {
        // Network up means the recognition request failed; network down gets the no-network
        // message.
        if (AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
            ToastUtils2.showBottomToast(presenter.view.getString(R.string.cls_xunfei_request_fail));
        } else {
            ToastUtils2.showBottomToast(presenter.view.getString(R.string.cls_ocr_net_fail));
        }
        ((ScannerBatActivity) presenter.view).ocrLoadingView.hide();
        ((ScannerBatActivity) presenter.view).openWordPreview(items, null, true);
    }

    /**
     * The shared results array is read only here, so upstream steps must have filled it before
     * completion.
     */
    @Override
    public void onComplete() {
        // Any non-null slot counts as a result: with slots null, record, null, the loop stops at
        // the second and batch processing runs.
        boolean isRequest = false;
        for (ScanWordTask record : results) {
            if (record != null) {
                isRequest = true;
                break;
            }
        }
        if (isRequest) {
            //存在识别结果
            ScannerBatPresenter.processPagesBatch(presenter, results, 1, items);
        } else {
            //没有执行识别
            ((ScannerBatActivity) presenter.view).openWordPreview(items, null, true);
        }
    }
}
