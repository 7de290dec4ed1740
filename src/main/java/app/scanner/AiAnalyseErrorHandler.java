/*
 * Turns any error from an RxJava stream into a failure callback that carries one fixed localized
 * message and ignores the throwable itself.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import io.reactivex.functions.Consumer;


public final class AiAnalyseErrorHandler<T> implements Consumer<Throwable> {

    public final EmptyCallback callback;

    public AiAnalyseErrorHandler(EmptyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Throwable throwable) {
        callback.onFail(AppUtils2.getAppContext().getString(R.string.cls_ai_analyse_request_fail));
    }
}
