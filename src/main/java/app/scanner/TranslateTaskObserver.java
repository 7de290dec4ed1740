package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerTranslateActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives {recognised text, translation} of the Word preview's current page: the OCR loading
 * shows while it runs, then the translation screen opens; an empty text or translation ends with
 * a toast.
 */
public class TranslateTaskObserver implements Observer<String[]> {
    public final OcrExportPresenter presenter;

    public TranslateTaskObserver(OcrExportPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
        presenter.view.showTips(null);
    }

    @Override
    public void onNext(String[] texts) {
        presenter.view.hideTips(null);
        if (TextUtils.isEmpty(texts[0]) || TextUtils.isEmpty(texts[1])) {
            ToastUtils2.showBottomToast(AppUtils2.getStringById(TextUtils.isEmpty(texts[0])
                    ? R.string.cls_ocr_back_request_empty : R.string.cls_xunfei_translate_request_fail));
            return;
        }
        ScannerTranslateActivity.start(presenter.view.getContext(), texts[0], texts[1], presenter.view.taskRecord, 2, false);
    }

    @Override
    public void onError(Throwable e) {
        presenter.view.hideTips(null);
        ToastUtils2.showBottomToast(AppUtils2.getStringById(AppUtils.isNetworkAvailable(AppUtils2.getAppContext())
                ? R.string.cls_xunfei_translate_request_fail : R.string.cls_ocr_net_fail));
    }

    @Override
    public void onComplete() {
    }
}
