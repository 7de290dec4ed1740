package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * An ApiCallback with one hook per outcome: onStart gets the subscription, onSuccess passes the
 * result on to onResult, onError passes the message on to onFailure.
 */
public class ResultCallback2<T> implements ApiCallback<T> {
    @Override
    public void onSubscribe(Disposable d) {
        onStart(d);
    }

    public void onStart(Disposable d) {
    }

    @Override
    public void onSuccess(T result) {
        onResult(result);
    }

    public void onResult(T result) {
    }

    @Override
    public void onError(String message) {
        onFailure(message);
    }

    public void onFailure(String message) {
    }

    @Override
    public void onComplete() {
    }
}
