package app.scanner;

import cn.evledex.cloudscanner.R;

import unnamed.z72;

public final class AiAnalyseErrorHandler<T> implements z72<Throwable> {

    public final EmptyCallback callback;

    public AiAnalyseErrorHandler(EmptyCallback callback) {
        this.callback = callback;
    }

    /**
     * Every error becomes the same request-failed text, and the throwable's details are not passed
     * on.
     */
    @Override
    public void accept(Throwable throwable) {
        callback.onFail(ContextHolder.getContext().getString(R.string.cls_ai_analyse_request_fail));
    }
}
