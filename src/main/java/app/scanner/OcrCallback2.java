/*
 * Receives one OCR result for the preview presenter: a ScanWordTask goes to showDocument with the
 * action type and files, and subscriptions join the presenter's disposables. On failure, action
 * type 0 falls back to fetching results concurrently. Any other type shows a network-dependent
 * toast, hides loading and opens the word preview without a result.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class OcrCallback2 implements ResultCallback4 {

    public final ScanPreviewPresenter owner;

    public final int actionType;

    public final List files;

    @Override
    public void onFail(String errorMsg) {
        // Type 0 tries another path instead of reporting the failure.
        if (actionType == 0) {
            ScanPreviewPresenter.fetchResultsConcurrently(owner, files);
        } else {
            if (AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
                ToastUtils2.showBottomToast(owner.view.getString(R.string.cls_ocr_back_request_fail));
            } else {
                ToastUtils2.showBottomToast(owner.view.getString(R.string.cls_ocr_net_fail));
            }

            ((ScannerPreviewActivity) owner.view).ocrLoadingView.hide();
            ((ScannerPreviewActivity) owner.view).openWordPreview(files, null,true);
        }
    }

    @Override
    public void onResult(Object wordRecord) {
        owner.showDocument((ScanWordTask) wordRecord, actionType, files);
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

    public OcrCallback2(ScanPreviewPresenter owner, int actionType, List files) {
        this.owner = owner;
        this.actionType = actionType;
        this.files = files;
    }

}
