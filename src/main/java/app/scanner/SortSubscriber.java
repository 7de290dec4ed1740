/*
 * Tracks an OCR stream whose producers fill the shared resultPaths array by page index. On
 * subscribe it shows the activity's OCR loading view and registers the subscription with the
 * presenter. On completion it sends the results to handleOcrResults if any slot was filled, and to
 * enhancePages if none was. On error it shows a network or request failure toast, hides the
 * loading view and opens the Word preview without results.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class SortSubscriber implements Observer {
    public final ScanSortPresenter presenter;
    public final List picList;
    public final ScanWordTask[] resultPaths;

    @Override
    public void onError(Throwable e) {
        // Connectivity is checked at error time to choose which failure message to show.
        if (!AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
            ToastUtils2.showBottomToast(this.presenter.view.getString(R.string.cls_ocr_net_fail));
        } else {
            ToastUtils2.showBottomToast(this.presenter.view.getString(R.string.cls_xunfei_request_fail));
        }
        ((ScannerSortOperationActivity) this.presenter.view).ocrLoadingView.hide();
        ((ScannerSortOperationActivity) this.presenter.view).openWordPreview(this.picList, null, true);
    }

    @Override
    public void onNext(Object o) {
        String result = (String) o;
        String log = "onNext:" + result;
    }

    @Override
    public void onSubscribe(Disposable disposeable) {
        ((ScannerSortOperationActivity) this.presenter.view).ocrLoadingView.show();
        presenter.addDisposable(disposeable);
    }

    @Override
    public void onComplete() {
        // 处理完成时的逻辑
        boolean taskFlag = false;
        // One non-null slot is enough to choose the OCR path, e.g. {null, task, null} goes to
        // handleOcrResults.
        for (ScanWordTask task : resultPaths) {
            if (task != null) { // 存在要处理的任务
                taskFlag = true;
                break;
            }
        }
        if (taskFlag) {
            ScanSortPresenter.handleOcrResults(presenter, resultPaths, 1, picList);
        } else {
            // An all-null array, or an empty one, means nothing was recognized, so the pages only
            // go through enhancement.
            ScanSortPresenter.enhancePages(presenter, picList);
        }
    }

    public SortSubscriber(ScanSortPresenter presenter, List picList, ScanWordTask[] resultPaths) {
        this.presenter = presenter;
        this.picList = picList;
        this.resultPaths = resultPaths;
    }
}
