/*
 * Observes a text-recognition stream for the sort screen. Subscribing shows the OCR loading view
 * and registers the disposable with the presenter; emitted values build a message that is never
 * used. Error and completion both hide the loading view and open the text preview with the same
 * items, so the preview opens whether or not recognition succeeded.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SortOperationSubscriber implements Observer {
    public final ScanSortPresenter presenter;
    public final List items;

    public SortOperationSubscriber(ScanSortPresenter basePresenter, List items) {
        this.presenter = basePresenter;
        this.items = items;
    }

    @Override
    public void onSubscribe(Disposable d) {
        ((ScannerSortOperationActivity) presenter.view).ocrLoadingView.show();
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(Object value) {
        String o = (String) value;
        String message = "onNext:" + o;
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
        ((ScannerSortOperationActivity) presenter.view).ocrLoadingView.hide();
        ((ScannerSortOperationActivity) presenter.view).openTextPreview(items, true);
    }

    @Override
    public void onComplete() {
        ((ScannerSortOperationActivity) presenter.view).ocrLoadingView.hide();
        ((ScannerSortOperationActivity) presenter.view).openTextPreview(items, true);

    }
}
