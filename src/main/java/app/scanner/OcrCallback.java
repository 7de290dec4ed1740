/*
 * Receives one word-recognition result for an OcrPresenter. On success it stamps the crop
 * rectangle on the task, saves it as a word record and passes it to the view after onFinish. On
 * failure it shows a network message when offline, else the error text.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import io.reactivex.disposables.Disposable;


public class OcrCallback implements ResultCallback4<ScanWordTask> {
    public final OcrPresenter presenter;
    public final String cropRect;

    public OcrCallback(OcrPresenter presenter, String cropRect) {
        this.presenter = presenter;
        this.cropRect = cropRect;
    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils2.showBottomToast(!AppUtils.isNetworkAvailable(AppUtils2.getAppContext()) ? AppUtils2.getStringById(R.string.cls_ocr_net_fail) : errMsg);
        presenter.view.onFinish();
    }

    @Override
    public void onResult(ScanWordTask result) {
        result.setWordCropRect(cropRect);
        DataManager2.saveWordRecord(result);
        presenter.view.onFinish();
        presenter.view.onWordResult(result);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registered with the presenter so the request is disposed along with it.
        presenter.addDisposable(d);
    }

    @Override
    public void onComplete() {

    }

}
