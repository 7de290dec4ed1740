package app.scanner;

import io.reactivex.disposables.Disposable;

/**
 * The downloaded table result of one page of the Excel page viewer: the page gets it and is shown
 * again; a failed download marks the page failed.
 */
public class ResultFileCallback extends EmptyCallback<ExcelRecordEntity> {
    public final ExportPresenter3 presenter;
    public final PreviewAdapter.PreviewItem item;

    public ResultFileCallback(ExportPresenter3 presenter, PreviewAdapter.PreviewItem item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        presenter.addDisposable(disposable);
    }

    @Override
    public void onResult(ExcelRecordEntity result) {
        if (result != null && presenter.view != null) {
            item.pdf = result;
            presenter.view.refreshItem(item);
            presenter.view.postHideEvent(result);
        }
    }

    @Override
    public void onFail(String errMsg) {
        item.ocrFailed = true;
        if (presenter.view != null) {
            presenter.view.refreshItemState(item);
            presenter.view.postHideEvent(null);
        }
    }
}
