/*
 * Observes a merged OCR stream for a ScanPreviewPresenter; per-image results land in the shared
 * results array, not in onNext, so only completion and errors matter. onSubscribe shows the
 * loading view and onComplete forwards the results if any image succeeded. Both onError and an
 * all-null completion open the word preview with no result.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class OcrCompleteCallback implements Observer<String> {
    public final ScanPreviewPresenter presenter;
    public final List<ScanImage> picIds; // 图片列表
    public final ScanWordTask[] results; // 识别结果数组

    public OcrCompleteCallback(ScanPreviewPresenter presenter, List<ScanImage> picIds, ScanWordTask[] results) {
        this.presenter = presenter;
        this.picIds = picIds;
        this.results = results;
    }

    /**
     * presenter.view must be a ScannerPreviewActivity, or the casts in this class throw.
     */
    @Override
    public void onSubscribe(Disposable d) {
        ((ScannerPreviewActivity) presenter.view).ocrLoadingView.show();
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(String val) {

    }

    @Override
    public void onError(Throwable e) {
        if (!AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
            ToastUtils2.showBottomToast(presenter.view.getString(R.string.cls_ocr_net_fail));
        } else {
            ToastUtils2.showBottomToast(presenter.view.getString(R.string.cls_xunfei_request_fail));
        }
        ((ScannerPreviewActivity) presenter.view).ocrLoadingView.hide();
        ((ScannerPreviewActivity) presenter.view).openWordPreview(picIds, null, true);
    }

    @Override
    public void onComplete() {
        boolean flag = false;
        // 如果全部识别失败，通知进入空白编辑界面
        for (ScanWordTask resultTask : results) {
            if (resultTask != null) {
                flag = true;
                break;
            }
        }
        if (flag) {
            // Flag 1 is passed on with the whole array, nulls included, and the image list.
            ScanPreviewPresenter.dispatchResults(presenter, results, 1, picIds);
        } else {
            ((ScannerPreviewActivity) presenter.view).openWordPreview(picIds, null, true);
        }
    }
}
