/*
 * Defers creation: each subscription calls the supplier for a fresh Observable and subscribes the
 * caller to it. A throwing supplier goes to Exceptions.throwOrReport, which rethrows fatal errors
 * and reports others to onError.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;
import rx.exceptions.Exceptions;
import rx.observers.Subscribers;

public final class DeferredSingle<T> implements Observable.OnSubscribe<T> {
    public final Func0<? extends Observable<? extends T>> supplier;

    public DeferredSingle(Func0<? extends Observable<? extends T>> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        Observable observable;
        try {
            observable = this.supplier.call();
        } catch (Throwable throwable) {
            Exceptions.throwOrReport(throwable, subscriber);
            return;
        }
        observable.unsafeSubscribe(Subscribers.wrap(subscriber));
    }
}
