/*
 * Observes an OCR request and, when it ends, routes the per-page results held in the shared
 * pageArray. Subscribing shows the activity's loading view and hands the disposable to the
 * presenter, and emitted values are ignored. On completion a single non-null page goes straight to
 * translatePdf, and several are merged through OcrApi with an ExcelMergeCallback. With no pages,
 * as on an error, it shows a network or request-failure toast, hides the loading view and opens
 * the Excel preview with no result.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerBatActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class OcrResultSubscriber implements Observer {
    public final ScannerBatPresenter presenter;
    public final List taskList;
    /**
     * Kept by reference, so entries written into the caller's array before completion are seen
     * here; a null slot is a page without a result.
     */
    public final ExcelRecordEntity[] pageArray;

    @Override
    public void onComplete() {
        boolean hasResult = false;
        ExcelRecordEntity[] arr = pageArray;
        int len = arr.length;

        for (int i = 0; i < len; i++) {
            if (arr[i] != null) {
                hasResult = true;
                break;
            }
        }

        if (hasResult) {
            ArrayList<ExcelRecordEntity> results = new ArrayList<>();
            // Non-null entries are copied in page order.
            for (ExcelRecordEntity entity : pageArray) {
                if (entity != null) {
                    results.add(entity);
                }
            }
            if (results.size() == 0) {
                ((ScannerBatActivity) this.presenter.view).ocrLoadingView.hide();
            } else if (results.size() == 1) {
                presenter.translatePdf(results, results.get(0), taskList);
            } else {
                // Several pages returned results: let the user pick one
                OcrApi.mergeExcelResults(results, FileUtils.buildSelImage(taskList),
                        new ExcelMergeCallback(presenter, taskList, results));
            }
        } else if (!AppUtils.isNetworkAvailable(FileUtils.getAppContext())) {
            // The toast picks the offline or the request-failed message from current connectivity.
            ToastUtils2.showBottomToast(presenter.view.getString(R.string.cls_ocr_net_fail));
            ((ScannerBatActivity) this.presenter.view).ocrLoadingView.hide();
            ((ScannerBatActivity) this.presenter.view).openExcelPreview(taskList, (ExcelRecordEntity) null, true);
        } else {
            ToastUtils2.showBottomToast(presenter.view.getString(R.string.cls_xunfei_format_request_fail));
            ((ScannerBatActivity) this.presenter.view).ocrLoadingView.hide();
            ((ScannerBatActivity) this.presenter.view).openExcelPreview(taskList, (ExcelRecordEntity) null, true);
        }
    }

    /**
     * An error takes the same fallback as completing with no page results.
     */
    @Override
    public void onError(Throwable e) {
        if (!AppUtils.isNetworkAvailable(FileUtils.getAppContext())) {
            ToastUtils2.showBottomToast(presenter.view.getString(R.string.cls_ocr_net_fail));
        } else {
            ToastUtils2.showBottomToast(presenter.view.getString(R.string.cls_xunfei_format_request_fail));
        }

        ((ScannerBatActivity) this.presenter.view).ocrLoadingView.hide();
        ((ScannerBatActivity) this.presenter.view).openExcelPreview(taskList, (ExcelRecordEntity) null, true);
    }

    @Override
    public void onSubscribe(Disposable d) {
        ((ScannerBatActivity) this.presenter.view).ocrLoadingView.show();
        this.presenter.addDisposable(d);
    }

    @Override
    public void onNext(Object o) {
        String str = (String) o;
    }

    /**
     * presenter.view must be a ScannerBatActivity, because the callbacks cast it.
     */
    public OcrResultSubscriber(ScannerBatPresenter presenter, List taskList, ExcelRecordEntity[] arr) {
        this.presenter = presenter;
        this.taskList = taskList;
        this.pageArray = arr;
    }
}
