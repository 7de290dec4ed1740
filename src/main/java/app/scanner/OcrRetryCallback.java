/*
 * Receives one OCR result for OcrPresenter2, passing a ScanWordTask to recognize and registering
 * subscriptions with the presenter. On failure, action type 0 restarts OCR on the same files;
 * other types show a toast, hide loading and clear the selection.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class OcrRetryCallback implements ResultCallback4 {

    public final OcrPresenter2 owner;

    public final int actionType;

    public final List files;

    @Override
    public void onFail(String errorMsg) {
        if (actionType == 0) {
            owner.startOcr(files);
        } else {
            // The message depends on whether the network is available, which separates a failed
            // request from being offline.
            String toastStr = AppUtils.isNetworkAvailable(AppUtils2.getAppContext()) ? AppUtils2.getStringById(R.string.cls_ocr_back_request_fail) : AppUtils2.getStringById(R.string.cls_ocr_net_fail);
            ToastUtils2.showBottomToast(toastStr);
            owner.view.hideLoading();
            owner.view.setSelected(null, false);
        }
    }

    @Override
    public void onResult(Object wordRecord) {
        owner.recognize((ScanWordTask) wordRecord, actionType, files);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSubscribe(Disposable d) {
        owner.addDisposable(d);
    }

    @Override
    public void onComplete() {

    }


    public OcrRetryCallback(OcrPresenter2 owner, int actionType, List files) {
        this.owner = owner;
        this.actionType = actionType;
        this.files = files;
    }
}
