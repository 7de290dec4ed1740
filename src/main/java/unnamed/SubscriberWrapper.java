/*
 * Presents one SingleOperator as a new operator instance. Code that holds the wrapper can
 * subscribe to it and also push events into it, and both reach the same source.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

public class SubscriberWrapper<T, R> extends SingleOperator<T, R> {
    public final SingleOperator<T, R> source;
    public final SerializedObserver<T> subscriber;

    /**
     * Subscribing goes straight to the source, while onNext, onError and onCompleted pass through
     * a SerializedObserver around the source.
     */
    public SubscriberWrapper(SingleOperator<T, R> source) {
        super(new Observable.OnSubscribe<R>() {
            @Override
            public void call(Subscriber<? super R> child) {
                // unsafeSubscribe hands the child straight to the source without the extra
                // subscriber wrapping that subscribe would add.
                source.unsafeSubscribe(child);
            }
        });
        this.source = source;
        // Built around the source itself, so events fed to the wrapper end up in the source.
        this.subscriber = new SerializedObserver<>(source);
    }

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
}
