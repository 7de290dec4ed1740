/*
 * Receives a translation for TranslatePresenter, showing a loading indicator on subscribe and
 * hiding it on the first array or on an error. The second array element is shown as the
 * translation; the first is read but not displayed. Errors show a request-failure toast when the
 * network is up and a network-failure toast otherwise.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;


public class TranslateObserver implements Observer<String[]> {
    public final TranslatePresenter presenter;

    public TranslateObserver(TranslatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.view.showLoading(presenter.view.getString(R.string.cls_ocr_translate_loading));
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(String[] o) {
        presenter.view.hideLoading3();
        String text = o[0];
        String result = o[1];
        presenter.view.showTranslation(result);
    }

    @Override
    public void onError(Throwable e) {
        presenter.view.hideLoading3();
        ToastUtils2.showBottomToast(AppUtils2.getStringById(AppUtils.isNetworkAvailable(AppUtils2.getAppContext()) ? R.string.cls_xunfei_request_fail : R.string.cls_ocr_net_fail));
    }

    @Override
    public void onComplete() {

    }
}
