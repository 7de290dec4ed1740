package app.scanner;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Receives the one table merged from the tables of several pages and carries on as for a single
 * page: the review screen's presenter, or the batch screen's, uploads it and opens the Excel
 * preview. On failure the Excel preview opens without a result.
 */
public class ExcelMergeCallback implements ResultCallback4 {
    public final BasePresenter presenter;
    public final List<ScanImage> images;
    public final List<ExcelRecordEntity> records;

    public ExcelMergeCallback(BasePresenter presenter, List<ScanImage> images, List<ExcelRecordEntity> records) {
        this.presenter = presenter;
        this.images = images;
        this.records = records;
    }

    @Override
    public void onResult(Object result) {
        ExcelRecordEntity merged = (ExcelRecordEntity) result;
        if (presenter instanceof ScanSortPresenter) {
            ((ScanSortPresenter) presenter).processPdfResult(records, merged, images);
        } else {
            ((ScannerBatPresenter) presenter).translatePdf(records, merged, images);
        }
    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils2.showBottomToast(errMsg);
        if (presenter instanceof ScanSortPresenter) {
            ScanSortPresenter sortPresenter = (ScanSortPresenter) presenter;
            sortPresenter.view.ocrLoadingView.hide();
            sortPresenter.view.openExcelPreview(images, null, true);
        } else {
            ScannerBatPresenter batPresenter = (ScannerBatPresenter) presenter;
            batPresenter.view.ocrLoadingView.hide();
            batPresenter.view.openExcelPreview(images, null, true);
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        presenter.addDisposable(disposable);
    }
}
