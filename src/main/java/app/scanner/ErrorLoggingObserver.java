package app.scanner;

import unnamed.ya2;

public class ErrorLoggingObserver<T> extends ya2<T> {

    @Override
    public void onNext(T item) {
        throw null;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public final void onError(Throwable th) {
        // Prints the stack trace, then passes the error to handleError for subclasses to override.
        th.printStackTrace();
        handleError(th);
    }

    public void handleError(Throwable th) {
    }
}
