package app.scanner;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Receives the one document merged from several recognized pages and carries on as for a single
 * page: the review screen's presenter converts and opens it, the batch screen's presenter shows
 * it. On failure the pages open in the Word preview without a result.
 */
public class WordMergeCallback implements ResultCallback4 {
    public final BasePresenter presenter;
    public final int openType;
    public final List<ScanImage> images;

    public WordMergeCallback(BasePresenter presenter, int openType, List<ScanImage> images) {
        this.presenter = presenter;
        this.openType = openType;
        this.images = images;
    }

    @Override
    public void onResult(Object result) {
        ScanWordTask merged = (ScanWordTask) result;
        if (presenter instanceof ScanSortPresenter) {
            ((ScanSortPresenter) presenter).processOcrResult(merged, openType, images);
        } else {
            ((ScannerBatPresenter) presenter).ocrPage(merged, openType, images);
        }
    }

    @Override
    public void onFail(String errMsg) {
        ToastUtils2.showBottomToast(errMsg);
        if (presenter instanceof ScanSortPresenter) {
            ScanSortPresenter sortPresenter = (ScanSortPresenter) presenter;
            sortPresenter.view.ocrLoadingView.hide();
            sortPresenter.view.openWordPreview(images, null, true);
        } else {
            ScannerBatPresenter batPresenter = (ScannerBatPresenter) presenter;
            batPresenter.view.ocrLoadingView.hide();
            batPresenter.view.openWordPreview(images, null, true);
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
