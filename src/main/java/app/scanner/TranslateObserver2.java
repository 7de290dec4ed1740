/*
 * Observer for the text/translation array. On subscription it registers its Disposable with the
 * presenter and shows a loading text. onNext and onError each hide that text. They then either
 * open the translation view, or show a bottom toast and call onEmptyCallback. Completion does
 * nothing.
 */
package app.scanner;

import android.content.Context;
import android.text.TextUtils;

import cn.evledex.cloudscanner.R;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;


/**
 * 处理 OCR 全文抽取下游订阅者，展示合并后的文本及翻译结果或错误提示。
 */
public class TranslateObserver2 implements Observer<String[]> {

    /**
     * Its view field is used for every UI update, and it also takes the subscription's Disposable.
     */
    public final ConfigSource presenter;

    public TranslateObserver2(ConfigSource presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
        // Loading starts on subscription; onNext hides it on every result, onError on a failure.
        presenter.view.updateLoadingText(AppUtils2.getAppContext().getString(R.string.cls_ocr_translate_loading));
    }

    @Override
    public void onNext(String[] texts) {
        presenter.view.hideLoadingText();
        String content = texts[0];
        String translation = texts[1];
        // Both parts must be non-empty to open the translation; e.g. text "abc" with a null
        // translation goes to the hint branch.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(translation)) {
            presenter.view.openTranslate(content, translation);
        } else {
            String hint;
            // Checked in this order: no network gives the network hint even if content is empty;
            // then empty content; otherwise the translation is what failed, as in the "abc"
            // example.
            if (!AppUtils.isNetworkAvailable(AppUtils2.getAppContext())) {
                hint = AppUtils2.getAppContext().getString(R.string.cls_ocr_net_fail);
            } else if (TextUtils.isEmpty(content)) {
                hint = AppUtils2.getAppContext().getString(R.string.cls_ocr_back_request_empty);
            } else {
                hint = AppUtils2.getAppContext().getString(R.string.cls_xunfei_translate_request_fail);
            }
            ToastUtils2.showBottomToast(hint);
            presenter.view.onEmptyCallback();
        }
    }

    @Override
    public void onError(Throwable e) {
        presenter.view.hideLoadingText();
        // Only the network hint or the translation failure hint is shown here, never the
        // empty-content one.
        String hint = !AppUtils.isNetworkAvailable(AppUtils2.getAppContext())
                ? AppUtils2.getAppContext().getString(R.string.cls_ocr_net_fail)
                : AppUtils2.getAppContext().getString(R.string.cls_xunfei_translate_request_fail);
        ToastUtils2.showBottomToast(hint);
        // Called in both outcomes, so the view gets the same empty callback after an error as
        // after an empty result.
        presenter.view.onEmptyCallback();
    }

    @Override
    public void onComplete() {
    }
}
