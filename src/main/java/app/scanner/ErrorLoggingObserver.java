/*
 * An RxJava observer that prints any error's stack trace and then hands the error to the
 * overridable handleError hook; completion is ignored.
 */
package app.scanner;

import io.reactivex.observers.DisposableObserver;

public class ErrorLoggingObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T item) {
        throw null;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public final void onError(Throwable th) {
        th.printStackTrace();
        handleError(th);
    }

    public void handleError(Throwable th) {
    }
}
