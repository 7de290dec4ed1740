package unnamed;

public final class DeferredSingle<T> implements Observable2.OnSubscribe<T> {
    public final ValueFactory<? extends Observable2<? extends T>> supplier;

    public DeferredSingle(ValueFactory<? extends Observable2<? extends T>> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void call(Subscriber2<? super T> subscriber) {
        Observable2 observable2;
        try {
            observable2 = this.supplier.call();
        } catch (Throwable throwable) {
            RxExceptions.handleError(throwable, subscriber);
            return;
        }
        observable2.subscribeUnsafe(SubscriberAdapters.wrap(subscriber));
    }
}
