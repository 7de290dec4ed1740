package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

import java.util.List;

import unnamed.l72;

public class SortCallback implements ResultCallback {

    public final ScanSortPresenter owner;
    public final List items;
    public final List selected;

    @Override
    public void onResult(Object result) {
        ExcelRecordEntity excelRecord = (ExcelRecordEntity) result;
        owner.obtain(selected, excelRecord, items);
    }

    @Override
    public void onSubscribe(l72 d) {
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
        if (!AppUtils.isNetworkAvailable(AppContextUtils.getAppContext())) {
            ToastUtils.showBottomToast(owner.view.getString(R.string.cls_ocr_net_fail));
        } else {
            ToastUtils.showBottomToast(owner.view.getString(R.string.cls_ocr_back_request_fail));
        }

        ((ScannerSortOperationActivity) owner.view).ocrLoadingView.dismiss();
        ((ScannerSortOperationActivity) owner.view).openExcelPreview(items, (ExcelRecordEntity) null, true);
    }

    public SortCallback(ScanSortPresenter owner, List items, List selected) {
        this.owner = owner;
        this.items = items;
        this.selected = selected;
    }
}
