/*
 * Observes a translation stream. Subscribing shows a loading message and registers the disposable
 * with the presenter. Each result hides the loading and shows element 0 as the source text and
 * element 1 as the translated text. An error hides the loading, shows a network or request failure
 * toast depending on connectivity, and tells the view that translation failed.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TranslateResultObserver implements Observer<String[]> {

    public final TranslatePresenter presenter;

    @Override
    public void onSubscribe(Disposable d) {
        presenter.view.showLoading(AppContextUtils.getAppContext().getString(R.string.cls_ocr_translate_loading));
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(String[] result) {
        presenter.view.dismissLoading();
        // An array with fewer than two elements throws here after the loading has already been
        // dismissed.
        String sourceText = result[0];
        String translatedText = result[1];
        presenter.view.showTranslateResult(sourceText, translatedText);
    }

    @Override
    public void onError(Throwable throwable) {
        presenter.view.dismissLoading();
        ToastUtils.showBottomToast(AppContextUtils.getStringById(!AppUtils.isNetworkAvailable(AppContextUtils.getAppContext()) ? R.string.cls_ocr_net_fail : R.string.cls_xunfei_request_fail));
        presenter.view.onTranslateFail();
    }

    @Override
    public void onComplete() {
    }

    public TranslateResultObserver(TranslatePresenter presenter) {
        this.presenter = presenter;
    }
}
