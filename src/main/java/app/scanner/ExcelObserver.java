/*
 * Observes a batch of Excel recognition requests for the sort screen: it shows the loading view on
 * subscribe and acts only at the end. The results array is read in onComplete, and onNext values
 * are ignored. Depending on how many entries carry a local Excel path, it hides loading, hands one
 * result to the presenter, or merges several. With no results, or on error, it shows a
 * network-dependent toast and opens the preview without a result.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ExcelObserver implements Observer {

    public final ScanSortPresenter owner;

    public final List records;

    public final ExcelRecordEntity[] results;

    @Override
    public void onComplete() {
        boolean hasData = false;
        // Any non-null entry counts as data, even one without a local Excel path.
        for (ExcelRecordEntity item : results) {
            if (item != null) {
                hasData = true;
                break;
            }
        }
        if (hasData) {
            ArrayList<ExcelRecordEntity> excelRecords = new ArrayList<>();
            for (ExcelRecordEntity item : results) {
                if (item != null && item.getBestExcelLocalPath() != null) {
                    excelRecords.add(item);
                }
            }
            // When entries exist but none has a local path, loading is hidden with no toast or
            // preview.
            if (excelRecords.size() == 0) {
                ((ScannerSortOperationActivity) owner.view).ocrLoadingView.hide();
            } else if (excelRecords.size() == 1) {
                // A single result goes straight to processPdfResult together with the original
                // records.
                owner.processPdfResult(excelRecords, excelRecords.get(0), records);
            } else {
                // Several results are merged before being shown
                OcrApi.mergeExcelResults(excelRecords, AppUtils2.buildSelImage(records), new ExcelMergeCallback(owner, records, excelRecords));
            }
        } else {
            ((ScannerSortOperationActivity) owner.view).ocrLoadingView.hide();

            // The toast tells a failed request apart from a missing network.
            if (AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
                ToastUtils2.showBottomToast(owner.view.getString(R.string.cls_xunfei_format_request_fail));
            } else {
                ToastUtils2.showBottomToast(owner.view.getString(R.string.cls_ocr_net_fail));
            }
            ((ScannerSortOperationActivity) owner.view).openExcelPreview(records, null,true);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        ((ScannerSortOperationActivity) owner.view).ocrLoadingView.show();
        // The subscription is registered with the presenter so the request can be disposed
        // together with it.
        owner.addDisposable(d);
    }

    @Override
    public void onNext(Object value) {
        String value2 = (String) value;
    }

    @Override
    public void onError(Throwable e) {
        if (AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
            ToastUtils2.showBottomToast(owner.view.getString(R.string.cls_xunfei_format_request_fail));
        } else {
            ToastUtils2.showBottomToast(owner.view.getString(R.string.cls_ocr_net_fail));
        }

        ((ScannerSortOperationActivity) owner.view).ocrLoadingView.hide();
        ((ScannerSortOperationActivity) owner.view).openExcelPreview(records, null,true);
    }

    public ExcelObserver(ScanSortPresenter owner, List records, ExcelRecordEntity[] results) {
        this.owner = owner;
        this.records = records;
        this.results = results;
    }

}
