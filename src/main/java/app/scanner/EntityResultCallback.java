/*
 * Callback for one OCR recognition request, bound to a ConfigSource presenter, a result type and a
 * list. On success it stores the ScanWordTask given at construction in the presenter's
 * convertState as the normal entity (type 1) or the format entity (type 0). It then chains an HTML
 * conversion of that task through OcrObserver. On failure it shows a toast, marks the matching
 * side as failed and refreshes the presenter's view.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class EntityResultCallback implements ResultCallback4 {
    public final int type;
    public final ScanWordTask result;
    public final List list;
    public final ConfigSource presenter;

    public EntityResultCallback(ConfigSource presenter, int i, ScanWordTask scanWordTask, List list) {
        this.presenter = presenter;
        this.type = i;
        this.result = scanWordTask;
        this.list = list;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Subscriptions are handed to the presenter so it can dispose of them together with its
        // other requests.
        this.presenter.addDisposable(d);
    }

    @Override
    public void onResult(Object obj) {
        ConversionStats conversionStats = (ConversionStats) obj;
        int i = this.type;
        if (i == 1) {
            this.presenter.convertState.setNormalEntity(this.result);
        } else if (i == 0) {
            this.presenter.convertState.setFormatEntity(this.result);
        }
        // The HTML conversion runs for every type, including values other than 0 and 1, which set
        // no entity.
        OcrApi.convertHtmlAndSave(this.result, new OcrObserver(this.presenter, this.type, this.list));
    }

    @Override
    public void onFail(String str) {
        // When the device is offline the network-failure text is shown; otherwise the
        // request-failure text is shown.
        String stringById = AppUtils2.getStringById(!AppUtils.isNetworkAvailable(AppUtils2.getAppContext()) ? R.string.cls_ocr_net_fail : R.string.cls_ocr_back_request_fail);
        ToastUtils2.showBottomToast(stringById);
        int i = this.type;
        if (i == 1) {
            this.presenter.convertState.setNormalFail(true);
        } else if (i == 0) {
            this.presenter.convertState.setFormatFail(true);
        }
        this.presenter.view.hideOcrLoading();
        this.presenter.view.refreshEditor();
    }
}
