/*
 * Receives the combined OCR and translation result for the preview screen and hides the OCR
 * loading view. It tells the user which part failed, then opens the translation page with whatever
 * text arrived. Subscribing registers the disposable and shows the loading view, and a stream
 * error opens the same page with both values null.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class OcrResultObserver implements Observer<String[]> {
    public final List items;
    public final ScanPreviewPresenter presenter;

    /**
     * @param strings recognized text and its translation
     */
    @Override
    public void onNext(String[] strings) {
        ((ScannerPreviewActivity)presenter.view).ocrLoadingView.hide();
        // Index 0 carries the recognised text and index 1 the translation, so the array must hold
        // at least two entries.
        String res = strings[0];
        String translation = strings[1];

        if (TextUtils.isEmpty(res) || TextUtils.isEmpty(translation)) {
            // The message is chosen in order: no network first, then empty recognised text,
            // otherwise the translation is blamed. Example: text present, translation empty and
            // network up gives the translation failure message.
            String message;
            if (!AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
                message = AppUtils2.getAppContext().getString(R.string.cls_ocr_net_fail);
            } else {
                if (TextUtils.isEmpty(res)) {
                    message = AppUtils2.getAppContext().getString(R.string.cls_ocr_back_request_empty);
                } else {
                    message = AppUtils2.getAppContext().getString(R.string.cls_xunfei_translate_request_fail);
                }
            }
            ToastUtils2.showBottomToast(message);
        }

        // The page opens even after a failure toast, so empty values reach openTranslate.
        presenter.view.openTranslate(res, translation);
    }

    @Override
    public void onError(Throwable e) {
        // Only the translation lets an error through (TextCombiner), so the text was recognised.
        ((ScannerPreviewActivity)presenter.view).ocrLoadingView.hide();
        ToastUtils2.showBottomToast(AppUtils2.getAppContext().getString(
                !AppUtils.isNetworkAvailable(AppUtils2.getAppContext())
                        ? R.string.cls_ocr_net_fail : R.string.cls_xunfei_translate_request_fail));
        presenter.view.openTranslate(null, null);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The loading view is shown on subscribe and hidden in onNext or onError. presenter.view
        // must be a ScannerPreviewActivity or the cast throws.
        presenter.addDisposable(d);
        ((ScannerPreviewActivity)presenter.view).ocrLoadingView.show();
    }

    public OcrResultObserver(ScanPreviewPresenter presenter, List items) {
        this.presenter = presenter;
        this.items = items;
    }
}
