/*
 * Callback for asynchronous work: result, failure message, completion, cancellation and
 * subscription handle.
 */
package app.scanner;

import io.reactivex.disposables.Disposable;

public interface ResultCallback4<T> {
    void onResult(T result);

    void onFail(String errMsg);
    void onComplete();

    void onCancel();

    void onSubscribe(Disposable disposable);
}
