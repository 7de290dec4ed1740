/*
 * Receives a pair of recognised text and translation for the sort screen. It shows a loading view
 * while the request runs and passes the result to the view's translate-or-preview opener. An empty
 * result or an error raises a bottom toast chosen by network state. The view is still opened
 * afterwards, with nulls after an error.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class OcrResultSubscriber2 implements Observer<String[]> {
    public final ScanSortPresenter presenter;
    public final List items;

    public OcrResultSubscriber2(ScanSortPresenter presenter, List items) {
        this.presenter = presenter;
        this.items = items;
    }

    /**
     * The loading view is shown on subscribe and hidden when a result or an error arrives.
     */
    @Override
    public void onSubscribe(Disposable l) {
        presenter.addDisposable(l);
        ((ScannerSortOperationActivity) presenter.view).ocrLoadingView.show();
    }

    @Override
    public void onNext(String[] result) {
        ((ScannerSortOperationActivity) presenter.view).ocrLoadingView.hide();
        // result[0] is the recognised text and result[1] the translation. The array must hold at
        // least two entries.
        String sourceText = result[0];
        String translateResult = result[1];
        // 任一结果为空时提示
        if (TextUtils.isEmpty(sourceText) || TextUtils.isEmpty(translateResult)) {
            String warn_str;
            // Network loss takes priority as the message. Otherwise an empty source text means
            // recognition returned nothing, and a non-empty source means the translation failed.
            if (!AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
                warn_str = AppUtils2.getAppContext().getString(R.string.cls_ocr_net_fail);
            } else if (TextUtils.isEmpty(sourceText)) {
                warn_str = AppUtils2.getAppContext().getString(R.string.cls_ocr_back_request_empty);
            } else {
                warn_str = AppUtils2.getAppContext().getString(R.string.cls_xunfei_translate_request_fail);
            }
            ToastUtils2.showBottomToast(warn_str);
        }
        // The view is opened even when a toast was shown, so it receives whichever parts are
        // empty.
        presenter.view.openTranslateOrPreview(sourceText, translateResult);
    }

    @Override
    public void onError(Throwable err) {
        // Only the translation lets an error through (TextCombiner), so the text was recognised.
        ((ScannerSortOperationActivity) presenter.view).ocrLoadingView.hide();
        String warn_str;
        if (!AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
            warn_str = AppUtils2.getAppContext().getString(R.string.cls_ocr_net_fail);
        } else {
            warn_str = AppUtils2.getAppContext().getString(R.string.cls_xunfei_translate_request_fail);
        }
        ToastUtils2.showBottomToast(warn_str);
        // Unlike onNext, the view gets no text at all here, even if recognition had succeeded.
        presenter.view.openTranslateOrPreview(null, null);
    }

    @Override
    public void onComplete() {
    }
}
