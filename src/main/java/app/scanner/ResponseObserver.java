/*
 * Turns an API response into login results on a CloudScannerInit.AuthCallback; callback must be
 * one, since it is cast to one before use. Code 200 calls onSuccess with the result cast to
 * LoginInfo. Any other code except 10015062 disposes the subscription, clears the ticket and user
 * id, and reports the code and message to the callback's listener. Code 10015062 counts as success
 * only with one exact message; otherwise it returns with no call at all. Stream errors also clear
 * the ticket and user id and report code -1.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.CloudScannerInit;
import cn.evledex.cloudscanner.R;

import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import unnamed.ApiCallback;

public class ResponseObserver<T> implements Observer {

    public ApiCallback callback = null;
    public Disposable disposable = null;

    public ResponseObserver(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(Object o) {
        ApiResponse response = (ApiResponse) o;
        if (!"200".equals(response.getCode())) {
            if (!"10015062".equals(response.getCode())) {
                // Disposed before reporting, so no later item from this stream reaches onNext.
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
                String code = response.getCode();
                // A null or empty message falls back to the unknown_error text, so the listener
                // does not get a blank message.
                String msg = TextUtils.isEmpty(response.getMessage()) ? FileUtils.getStringById(R.string.unknown_error)
                        : response.getMessage();
                CloudScannerInit.AuthCallback authCallback = (CloudScannerInit.AuthCallback) callback;
                AppUtils.setTicket("");
                AppUtils.setUserId("");
                CloudScannerInit.AuthenticationListener listener = authCallback.listener;
                if (listener != null) {
                    listener.onError(code, msg);
                }
                return;
            }
            // 10015062 仅在此提示时按成功处理
            if (!"以下会议室资源已被占用".equals(response.getMessage())) {
                return;
            }
        }
        ((CloudScannerInit.AuthCallback) callback).onSuccess((LoginInfo) response.getResult());
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // A socket timeout reports socket_connect_fail. SSL errors, a Gson parse message saying a
        // string came where an object was expected, and every other error report no_network_error.
        String errorMsg = FileUtils.getStringById(R.string.no_network_error);
        if (e instanceof SocketTimeoutException) {//请求超时 检查网络
            errorMsg = FileUtils.getStringById(R.string.socket_connect_fail);
        } else if (e instanceof SSLException
                || (!TextUtils.isEmpty(e.getMessage())
                && e.getMessage().contains("java.lang.IllegalStateException: " + "Expected BEGIN_OBJECT but was STRING at line 1 column 1 path"))) {
            errorMsg = FileUtils.getStringById(R.string.no_network_error);
        }
        String logMsg = "----onError---->" + errorMsg;
        CloudScannerInit.AuthCallback authCallback = (CloudScannerInit.AuthCallback) callback;
        AppUtils.setTicket("");
        AppUtils.setUserId("");
        CloudScannerInit.AuthenticationListener listener = authCallback.listener;
        if (listener != null) {
            // Stream failures report the fixed code -1 instead of a server code.
            listener.onError("-1", errorMsg);
        }
    }

    @Override
    public void onComplete() {
    }

}
