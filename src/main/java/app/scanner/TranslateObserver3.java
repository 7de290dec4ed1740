/*
 * Handles the result of a translation request for the text preview. The subscription is tracked on
 * the presenter, and the outcome either opens the translation with texts[0] as the original and
 * texts[1] as the translation, or shows a toast.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives {original, translated} for the text preview: the loading dialog shows while the
 * request runs, then the translation screen opens.
 */
public class TranslateObserver3 implements Observer<String[]> {
    public final OcrPresenter2 presenter;

    public TranslateObserver3(OcrPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
        presenter.view.onBack();
    }

    @Override
    public void onNext(String[] texts) {
        presenter.view.showError(null);
        presenter.view.showTranslation(texts[0], texts[1]);
    }

    @Override
    public void onError(Throwable e) {
        presenter.view.showError(null);
        // The toast says the translation failed when the network is up, and names a network
        // failure otherwise.
        ToastUtils2.showBottomToast(AppUtils2.getStringById(AppUtils.isNetworkAvailable(AppUtils2.getAppContext()) ? R.string.cls_xunfei_translate_request_fail : R.string.cls_ocr_net_fail));
    }

    @Override
    public void onComplete() {
    }
}
