package app.scanner;

import cn.evledex.cloudscanner.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * When the page's text is recognised the text preview opens for it; on failure the loading
 * state ends with a toast that tells an offline phone from a failed request.
 */
public class OcrTextObserver implements Observer<SelectionRecord> {
    public final SinglePreviewFragment fragment;
    public final ScanImage photo;

    public OcrTextObserver(SinglePreviewFragment fragment, ScanImage photo) {
        this.fragment = fragment;
        this.photo = photo;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(SelectionRecord record) {
        fragment.openTextPreview(photo, true);
    }

    @Override
    public void onError(Throwable e) {
        AppUtils2.postEvent(new ViewState(ViewState.Visibility.HIDE, null, null));
        ToastUtils2.showBottomToast(fragment.getString(AppUtils.isNetworkAvailable(fragment.getContext())
                ? R.string.cls_xunfei_request_fail : R.string.cls_ocr_net_fail));
    }

    @Override
    public void onComplete() {
    }
}
