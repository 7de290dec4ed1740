package unnamed;

import rx.Observer;

import rx.Subscriber;
import rx.observers.Observers;

/**
 * Factory helpers that build an Subscriber forwarding every callback unchanged to an Observer or to
 * another Subscriber.
 */
public final class RxSubscribers {
    public static <T> Subscriber<T> emptySubscriber() {
        return wrapObserver(Observers.empty());
    }

    public static <T> Subscriber<T> wrapObserver(final Observer<? super T> observer) {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
                observer.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onNext(T t) {
                observer.onNext(t);
            }
        };
    }

    /**
     * Unlike wrapObserver, this hands the wrapped subscriber to the Subscriber constructor as well; each
     * callback still forwards one to one.
     */
    public static <T> Subscriber<T> wrapSubscriber(final Subscriber<? super T> subscriber) {
        return new Subscriber<T>(subscriber) {

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(T t) {
                subscriber.onNext(t);
            }
        };
    }
}
