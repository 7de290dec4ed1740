/*
 * Adapts an RxJava Observer of ApiResponse objects to a ResultCallback4. onSubscribe stores the
 * Disposable and forwards it, onNext routes each response by its code, and onError turns the
 * throwable into a message for onFail. onSubscribe has to run before any failing onNext, because
 * that path reads the stored subscription.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.R;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 响应监听
 * @param <T>
 */
public class RequestObserver<T> implements Observer {

    public ResultCallback4 callback = null;
    /**
     * Set in onSubscribe and null before it.
     */
    public Disposable subscription = null;

    @Override
    public void onNext(Object obj) {
        ApiResponse response = (ApiResponse) obj;
        if ("200".equals(response.getCode())) {//请求成功，回调onResult
            callback.onResult(response.getResult());
        } else if ("10015062".equals(response.getCode())) {
            if ("\u4ee5\u4e0b\u4f1a\u8bae\u5ba4\u8d44\u6e90\u5df2\u88ab\u5360\u7528".equals(response.getMessage())) {//资源占用时回调onResult
                callback.onResult(response.getResult());
            }
        } else {//请求失败时取消订阅
            // Disposing here stops further emissions after a failed response; it is done only
            // while the subscription is still active.
            if (!subscription.isDisposed()) {
                subscription.dispose();
            }
            // A null or empty message falls back to the unknown_error string resource.
            String errorTips = TextUtils.isEmpty(response.getMessage()) ?
                    AppUtils2.getStringById(R.string.unknown_error) : response.getMessage();
            callback.onFail(errorTips);
        }
    }

    public RequestObserver(ResultCallback4 callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        callback.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        String errorTips = AppUtils2.getStringById(R.string.unknown_error);
        // Mapping order: timeout gives socket_connect_fail; SSL, socket or the given parse error
        // text give no_network_error; then any non-empty raw message; otherwise unknown_error.
        if (t instanceof SocketTimeoutException) {//请求超时
            errorTips = AppUtils2.getStringById(R.string.socket_connect_fail);
        } else if (t instanceof SSLHandshakeException || t instanceof SocketException ||
                //返回的不是json数据
                !TextUtils.isEmpty(t.getMessage())&&
                        t.getMessage().contains("java.lang.IllegalStateException: Expected BEGIN_OBJECT but was STRING at line 1 column 1 path")) {
            errorTips = AppUtils2.getStringById(R.string.no_network_error);//暂无网络
        } else if (!TextUtils.isEmpty(t.getMessage())) {
            errorTips = t.getMessage();
        }
        String logMessage = "----onError---->" + errorTips;
        callback.onFail(errorTips);
    }

    @Override
    public void onSubscribe(Disposable subscription) {
        callback.onSubscribe(subscription);
        this.subscription = subscription;
        // If the subscription is already disposed on arrival, onCancel runs right after
        // onSubscribe.
        if (subscription.isDisposed()) {
            callback.onCancel();
        }
    }
}
