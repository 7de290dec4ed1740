package unnamed;

/**
 * Every hook returns its argument unchanged. Subclasses override a hook to wrap the value.
 */
public abstract class ReactiveHooksCompat {
    @Deprecated
    public <T> Observable2.SubscribeAction<T> wrapSubscriber(Observable2.SubscribeAction<T> f) {
        return f;
    }

    @Deprecated
    public <T, R> Observable2.StreamOperator<? extends R, ? super T> wrapOperator(Observable2.StreamOperator<? extends R, ? super T> operator) {
        return operator;
    }

    @Deprecated
    public <T> Throwable wrapError(Throwable error) {
        return error;
    }

    @Deprecated
    public <T> SubscriptionHandle wrapScheduler(SubscriptionHandle scheduler) {
        return scheduler;
    }

    @Deprecated
    public <T> Observable2.SubscribeAction<T> wrapSubscriberWith(Observable2<? extends T> observable, Observable2.SubscribeAction<T> f) {
        return f;
    }
}
