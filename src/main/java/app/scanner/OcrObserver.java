/*
 * Handles the outcome of an OCR conversion for a presenter. It stores the resulting task, or a
 * failure flag, in the presenter's convert state and then asks the view to refresh its editor. The
 * type picks the slot: 1 for normal and 0 for formatted. Any other type stores nothing but still
 * refreshes. Subscriptions are handed to the presenter so it can dispose of them.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class OcrObserver implements ResultCallback4 {
    public final ConfigSource presenter;
    public final int type;
    public final List pages;

    public OcrObserver(ConfigSource presenter, int type, List pages) {
        this.presenter = presenter;
        this.type = type;
        this.pages = pages;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onResult(Object result) {
        ScanWordTask scanWordTask = (ScanWordTask) result;

        // The empty-result toast appears only for a single-page request whose task has zero words.
        if (pages.size() == 1) {
            if (scanWordTask.getWordTotal() == 0) {
                ToastUtils2.showBottomToast(AppUtils2.getStringById(R.string.cls_ocr_back_request_empty));
            }
        }

        if (type == 1) {
            presenter.convertState.setNormalEntity(scanWordTask);
        } else if (type == 0) {
            presenter.convertState.setFormatEntity(scanWordTask);
        }

        presenter.view.refreshEditor();
    }

    @Override
    public void onFail(String error) {
        ToastUtils2.showBottomToast(AppUtils2.getStringById(AppUtils.isNetworkAvailable(AppUtils2.getAppContext())? R.string.cls_ocr_back_request_fail : R.string.cls_ocr_net_fail));
        if (type == 1) {
            presenter.convertState.setNormalFail(true);
        } else if (type == 0) {
            presenter.convertState.setFormatFail(true);
        }
        presenter.view.refreshEditor();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete() {

    }
}
