/*
 * A ResultCallback4 whose five callbacks all do nothing, so results, failures, cancellation and
 * completion are dropped.
 */
package app.scanner;

import io.reactivex.disposables.Disposable;

public class EmptyCallback<T> implements ResultCallback4<T> {
    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(T item) {
    }

    @Override
    public void onFail(String str) {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onComplete() {
    }
}
