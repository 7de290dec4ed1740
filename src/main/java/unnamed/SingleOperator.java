package unnamed;

public abstract class SingleOperator<T, R> extends Observable2<R> implements Observer2<T> {
    public SingleOperator(Observable2.OnSubscribe<R> onSubscribe) {
        super(onSubscribe);
    }

    public final SubscriberWrapper<T, R> asOperator() {
        return getClass() == SubscriberWrapper.class ? (SubscriberWrapper) this : new SubscriberWrapper<>(this);
    }
}
