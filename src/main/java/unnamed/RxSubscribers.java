package unnamed;

/**
 * Factory helpers that build an rs2 forwarding every callback unchanged to an Observer2 or to
 * another rs2.
 */
public final class RxSubscribers {
    public static <T> rs2<T> emptySubscriber() {
        return wrapObserver(EmptyObservers.create());
    }

    public static <T> rs2<T> wrapObserver(final Observer2<? super T> observer) {
        return new rs2<T>() {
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
     * Unlike wrapObserver, this hands the wrapped subscriber to the rs2 constructor as well; each
     * callback still forwards one to one.
     */
    public static <T> rs2<T> wrapSubscriber(final rs2<? super T> subscriber) {
        return new rs2<T>(subscriber) {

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
