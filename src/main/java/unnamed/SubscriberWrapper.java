package unnamed;

public class SubscriberWrapper<T, R> extends SingleOperator<T, R> {
    public final SingleOperator<T, R> source;
    public final SerializingObserver<T> subscriber;

    /**
     * Subscribing goes straight to the source, while onNext, onError and onCompleted pass through
     * a SerializingObserver around the source.
     */
    public SubscriberWrapper(SingleOperator<T, R> source) {
        super(new Observable2.SubscribeHandler<R>() {
            @Override
            public void call(BaseSubscriber<? super R> child) {
                source.subscribeDirect(child);
            }
        });
        this.source = source;
        this.subscriber = new SerializingObserver<>(source);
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
