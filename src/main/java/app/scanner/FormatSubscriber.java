/*
 * Observer for the formatted OCR stream that only tracks its lifecycle. Subscribing shows the
 * loading indicator, and each emitted page index is ignored. Once the stream ends, the recognised
 * pages are read from the shared results array, which is filled by position.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Ends the formatted (OCR type 0) recognition of all pages: the results go to
 * ConfigSource.handleOcrResults, or the formatted view is marked failed.
 */
public class FormatSubscriber implements Observer<String> {
    public final ConfigSource presenter;
    public final ScanWordTask[] results;
    public final List<ScanImage> items;

    public FormatSubscriber(ConfigSource presenter, ScanWordTask[] results, List<ScanImage> items) {
        this.presenter = presenter;
        this.results = results;
        this.items = items;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.view.showOcrLoading();
        // Handing the disposable to the presenter lets it cancel the running recognition.
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(String s) {
    }

    @Override
    public void onError(Throwable e) {
        // The message depends on connectivity: one string while a network is available, another
        // when none is.
        ToastUtils2.showBottomToast(AppUtils2.getStringById(AppUtils.isNetworkAvailable(AppUtils2.getAppContext()) ? R.string.cls_xunfei_request_fail : R.string.cls_ocr_net_fail));
        // onComplete never follows onError, so pages already recognised are not passed on; only
        // the fail flag is set and the loader hidden.
        presenter.convertState.setFormatFail(true);
        presenter.view.hideOcrLoading();
    }

    @Override
    public void onComplete() {
        ConfigSource.handleOcrResults(presenter, results, items, 0);
    }
}
