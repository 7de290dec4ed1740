/*
 * Observes an OCR run for a presenter. It shows the loading state and registers the subscription
 * with the presenter on subscribe, and it ignores individual emissions. On completion it reads the
 * outcome from the shared results array: any non-null slot passes the whole array to
 * ConfigSource.handleOcrResults, while an all-null array or an error marks the conversion as
 * failed and hides loading.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import java.util.List;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;


public class OcrSubscriber2 implements Observer<String> {

    public final ConfigSource presenter;
    public final ScanWordTask[] results;
    public final List<ScanImage> items;

    public OcrSubscriber2(ConfigSource presenter, ScanWordTask[] results, List<ScanImage> items) {
        this.presenter = presenter;
        this.results = results;
        this.items = items;
    }

    @Override
    public void onSubscribe(Disposable ct) {
        presenter.view.showOcrLoading();
        presenter.addDisposable(ct);
    }

    @Override
    public void onNext(String s) {

    }

    @Override
    public void onError(Throwable e) {
        // The message depends on connectivity: with a network available the request-failure text
        // is shown, and without one the network-failure text is shown.
        ToastUtils2.showBottomToast(FileUtils.getStringById(AppUtils.isNetworkAvailable(FileUtils.getAppContext()) ? R.string.cls_xunfei_request_fail : R.string.cls_ocr_net_fail));
        presenter.convertState.setNormalFail(true);
        presenter.view.hideOcrLoading();
    }

    @Override
    public void onComplete() {
        boolean hasBitmap = false;
        for (ScanWordTask r : results) {
            if (r != null) {
                hasBitmap = true;
                break;
            }
        }
        if (hasBitmap) {
            ConfigSource.handleOcrResults(presenter, results, items, 1);
        } else {
            // The empty-result toast appears only for a single-image run, and a multi-image run
            // fails without it.
            if (items.size() == 1) {
                ToastUtils2.showBottomToast(FileUtils.getStringById(R.string.cls_ocr_back_request_empty));
            }
            presenter.convertState.setNormalFail(true);
            presenter.view.hideOcrLoading();
        }
    }
}
