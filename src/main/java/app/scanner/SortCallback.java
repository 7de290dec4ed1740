/*
 * Callback for a request made from the sort screen. On success, the returned Excel record is
 * passed with the selected and all items to the presenter's processPdfResult, and each
 * subscription is handed to the presenter for disposal. On failure, it shows a network toast when
 * offline and a request toast otherwise, hides the loading view and opens the Excel preview
 * without a record.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class SortCallback implements ResultCallback4 {

    public final ScanSortPresenter owner;
    public final List items;
    public final List selected;

    @Override
    public void onResult(Object result) {
        // The result is cast to ExcelRecordEntity, so any other type throws here.
        ExcelRecordEntity excelRecord = (ExcelRecordEntity) result;
        owner.processPdfResult(selected, excelRecord, items);
    }

    @Override
    public void onSubscribe(Disposable d) {
        owner.addDisposable(d);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onFail(String cause) {
        if (!AppUtils.isNetworkAvailable(FileUtils.getAppContext())) {
            ToastUtils2.showBottomToast(owner.view.getString(R.string.cls_ocr_net_fail));
        } else {
            ToastUtils2.showBottomToast(owner.view.getString(R.string.cls_ocr_back_request_fail));
        }

        ((ScannerSortOperationActivity) owner.view).ocrLoadingView.hide();
        ((ScannerSortOperationActivity) owner.view).openExcelPreview(items, (ExcelRecordEntity) null, true);
    }

    public SortCallback(ScanSortPresenter owner, List items, List selected) {
        this.owner = owner;
        this.items = items;
        this.selected = selected;
    }
}
