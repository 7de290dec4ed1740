/*
 * Base of deprecated RxJava 1 hook points. Each method returns the object it receives unchanged,
 * so a subclass overrides only the hooks it needs.
 */
package unnamed;

import rx.Observable;
import rx.Subscription;

public abstract class ReactiveHooksCompat {
    @Deprecated
    public <T> Observable.OnSubscribe<T> wrapSubscriber(Observable.OnSubscribe<T> f) {
        return f;
    }

    @Deprecated
    public <T, R> Observable.Operator<? extends R, ? super T> wrapOperator(Observable.Operator<? extends R, ? super T> operator) {
        return operator;
    }

    @Deprecated
    public <T> Throwable wrapError(Throwable error) {
        return error;
    }

    @Deprecated
    public <T> Subscription wrapScheduler(Subscription scheduler) {
        return scheduler;
    }

    @Deprecated
    public <T> Observable.OnSubscribe<T> wrapSubscriberWith(Observable<? extends T> observable, Observable.OnSubscribe<T> f) {
        return f;
    }
}
