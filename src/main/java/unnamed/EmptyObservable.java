package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * An {@link Observable} that will complete immediately when it's subscribed to.
 *
 */
public enum EmptyObservable implements Observable.OnSubscribe<Object> {
    /**
     * An enum singleton, so every subscription shares one stateless OnSubscribe.
     */
    INSTANCE;

    public static final Observable<Object> EMPTY = Observable.create(EmptyObservable.INSTANCE);

    /**
     * Returns an Observable that will complete immediately when it's subscribed to.
     *
     * @param <T> the result value type
     * @return an Observable that will complete immediately when it's subscribed to.
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable<T> instance() {
        // The unchecked cast holds because no value is ever emitted, only completion.
        return (Observable<T>) EMPTY;
    }

    @Override
    public void call(Subscriber<? super Object> child) {
        child.onCompleted();
    }
}
