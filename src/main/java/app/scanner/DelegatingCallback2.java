/*
 * Forwards subscription, cancel and completion from a request to the delegate of an
 * OcrApi.Wrapper. On success it starts convertHtmlAndSave for the stored Word task, using an
 * OcrCallback5 that holds this instance.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import io.reactivex.disposables.Disposable;

public class DelegatingCallback2 implements ResultCallback4 {
    public final OcrApi.Wrapper outer;
    public final ScanWordTask word;

    public DelegatingCallback2(OcrApi.Wrapper outer, ScanWordTask word) {
        this.outer = outer;
        this.word = word;
    }

    @Override
    public void onSubscribe(Disposable d) {
        outer.delegate.onSubscribe(d);
    }

    @Override
    public void onResult(Object o) {
        ConversionStats map = (ConversionStats) o;
        OcrApi.convertHtmlAndSave(word, new OcrCallback5(this));
    }

    @Override
    public void onFail(String msg) {
        // The incoming failure message is replaced by the fixed OCR request-failure string before
        // it reaches the delegate.
        outer.delegate.onFail(AppUtils2.getAppContext().getString(R.string.cls_ocr_back_request_fail));
    }

    @Override
    public void onCancel() {
        outer.delegate.onCancel();
    }

    @Override
    public void onComplete() {
        outer.delegate.onComplete();
    }
}
