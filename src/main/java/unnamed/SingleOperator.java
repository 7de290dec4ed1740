/*
 * Observable that also observes; asOperator returns this when its class is exactly
 * SubscriberWrapper, else wraps it in one.
 */
package unnamed;

import rx.Observer;

import rx.Observable;

public abstract class SingleOperator<T, R> extends Observable<R> implements Observer<T> {
    public SingleOperator(Observable.OnSubscribe<R> onSubscribe) {
        super(onSubscribe);
    }

    public final SubscriberWrapper<T, R> asOperator() {
        return getClass() == SubscriberWrapper.class ? (SubscriberWrapper) this : new SubscriberWrapper<>(this);
    }
}
