/*
 * Passes an OCR request's outcome to the batch scanner presenter. The subscription is registered
 * with the presenter so it can be disposed. A result goes to translatePdf together with the stored
 * lists. A failure shows a toast and opens the Excel preview without OCR data.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerBatActivity;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class OcrCallback4 implements ResultCallback4 {

    public final ScannerBatPresenter host;
    public final List items;
    public final List extras;

    public OcrCallback4(ScannerBatPresenter host, List items, List extras) {
        this.host = host;
        this.items = items;
        this.extras = extras;
    }

    @Override
    public void onSubscribe(Disposable d) {
        host.addDisposable(d);
    }

    @Override
    public void onResult(Object result) {
        ExcelRecordEntity ocrResult = (ExcelRecordEntity) result;
        host.translatePdf(extras, ocrResult, items);
    }

    /**
     * The presenter's view is cast to ScannerBatActivity here, so the view must be that activity;
     * loading is hidden before the preview opens with a null entity.
     */
    @Override
    public void onFail(String error) {
        // With no network the network-failure text is shown; otherwise the request-failure text is
        // shown.
        if (!AppUtils.isNetworkAvailable(FileUtils.getAppContext())) {
            ToastUtils2.showBottomToast(host.view.getString(R.string.cls_ocr_net_fail));
        } else {
            ToastUtils2.showBottomToast(host.view.getString(R.string.cls_ocr_back_request_fail));
        }
        ((ScannerBatActivity) host.view).ocrLoadingView.hide();
        ((ScannerBatActivity) host.view).openExcelPreview(items, (ExcelRecordEntity) null, true);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete() {

    }
}
