package unnamed;

import com.evledex.asrsdk.bean.HttpResultEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a server reply to an ApiCallback: code "200" is a success with the result, any other code
 * an error with the server's message, a failed call an error with the exception's message.
 */
public class CallbackObserver<T> implements Observer<HttpResultEntity<T>> {
    public final ApiCallback<T> callback;

    public CallbackObserver(ApiCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        callback.onSubscribe(d);
        callback.onStart();
    }

    @Override
    public void onNext(HttpResultEntity<T> entity) {
        if ("200".equals(entity.getCode())) {
            callback.onSuccess(entity.getResult());
        } else {
            callback.onError(entity.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(e.getMessage());
        callback.onComplete();
    }

    @Override
    public void onComplete() {
        callback.onComplete();
    }
}
