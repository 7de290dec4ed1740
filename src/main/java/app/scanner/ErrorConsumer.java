/*
 * Reports any error passed to accept as one fixed localized request-failure message through the
 * callback, ignoring the error object itself.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;

import io.reactivex.functions.Consumer;

public  final class ErrorConsumer<T> implements Consumer {

    @Override
    public void accept(Object o) {
        String strResult = AppUtils2.getAppContext().getString(R.string.cls_ai_analyse_request_fail);
        this.callback.onFailure(strResult);
    }
    public final ClickCallbackHolder callback;

    public ErrorConsumer(ClickCallbackHolder callback){
        super();
        this.callback=callback;
    }
}
