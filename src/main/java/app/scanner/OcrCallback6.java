/*
 * Receives the outcome of an OCR request from the sort screen. Subscriptions go to the presenter
 * so it can dispose of them. A success passes the word record, type and page list back to the
 * presenter for processing. A failure either falls back to page enhancement (type 1) or shows an
 * error and opens the word preview without a result.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class OcrCallback6 implements ResultCallback4 {
    private final ScanSortPresenter presenter;
    private final int type;
    private final List tasks;

    OcrCallback6(ScanSortPresenter presenter, int type, List list) {
        this.presenter = presenter;
        this.type = type;
        this.tasks = list;
    }


    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onResult(Object o) {
        ScanWordTask wordRecord = (ScanWordTask) o;
        presenter.processOcrResult(wordRecord, type, tasks);
    }

    @Override
    public void onFail(String message) {
        // For type 1 there is no error toast; the same task list simply continues to page
        // enhancement.
        if (type == 1) {
            ScanSortPresenter.enhancePages(presenter, tasks);
        } else {
            // The message depends on connectivity at the moment of failure: offline gets the
            // network message, otherwise the request-failure message. Afterwards, the casts
            // require the view to be the sort activity: its loading view is hidden and the preview
            // opens with a null record.
            if (!AppUtils.isNetworkAvailable(FileUtils.getAppContext())) {
                ToastUtils2.showBottomToast(presenter.view.getString(R.string.cls_ocr_net_fail));
            } else {
                ToastUtils2.showBottomToast(presenter.view.getString(R.string.cls_ocr_back_request_fail));
            }
            ((ScannerSortOperationActivity) presenter.view).ocrLoadingView.hide();
            ((ScannerSortOperationActivity) presenter.view).openWordPreview(tasks, (ScanWordTask) null, true);
        }
    }

    @Override
    public void onCancel() {
    }


    @Override
    public void onComplete() {
    }
}
