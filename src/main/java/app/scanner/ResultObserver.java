/*
 * Observer for a text-recognition request for one scan image. Success and failure both end by
 * opening the text preview for the task; failure also shows a toast first.
 */
package app.scanner;

import android.content.Context;

import cn.evledex.cloudscanner.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ResultObserver implements Observer {
    public final SinglePreviewFragment view;
    public final ScanImage task;

    public ResultObserver(SinglePreviewFragment view, ScanImage task) {
        this.view = view;
        this.task = task;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object result) {

        // The result must be a SelectionRecord; any other type makes this cast throw before the
        // preview opens.
        String log = "onNext:" + ((SelectionRecord) result);
        view.openTextPreview(task,true);

    }

    @Override
    public void onError(Throwable e) {
        Context context = view.getContext();
        // Picks the request-failure message when the network is available and the network-failure
        // message when it is not.
        ToastUtils2.showBottomToast(context.getString(AppUtils.isNetworkAvailable(AppUtils2.getAppContext()) ? R.string.cls_xunfei_request_fail : R.string.cls_ocr_net_fail));
        view.openTextPreview(task,true);

    }

    @Override
    public void onComplete() {
    }
}
