package unnamed;

/**
 * Emits exactly one Boolean for the whole stream. A match yields !invert; an empty stream yields
 * invert.
 */
public final class AnyMatchOperator<T> implements
        Observable2.SubscriberOperator<Boolean, T> {
    public final RxFunc<? super T, Boolean> predicate;

    public final boolean invert;

    public AnyMatchOperator(final RxFunc<? super T, Boolean> predicate, final boolean invert) {
        this.predicate = predicate;
        this.invert = invert;
    }

    @Override
    public RxSubscriber<? super T> call(final RxSubscriber<? super Boolean> child) {
        // The producer holds the single result until the child requests it.
        final SingleValueProducer<Boolean> producer = new SingleValueProducer<>(child);
        RxSubscriber<T> parent = new RxSubscriber<T>() {
            public boolean done;
            public boolean sawItem;

            @Override
            public void onNext(T t) {

                // After a match, any items still in flight are ignored.
                if (done) {
                    return;
                }

                sawItem = true;
                boolean b;

                try {
                    b = predicate.call(t);
                } catch (Throwable e) {
                    // A throwing predicate is reported through RxExceptions instead of escaping
                    // from onNext.
                    RxExceptions.throwOrReport(e, this, t);
                    return;
                }

                if (b) {
                    done = true;
                    producer.setValue(!invert);
                    // Stops the upstream as soon as the first match decides the answer.
                    unsubscribe();
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error after the answer is fixed goes to the global hook, because the child
                // already has its value.
                if (done) {
                    RxErrorHooks.onError(e);
                    return;
                }
                done = true;
                child.onError(e);
            }

            @Override
            public void onCompleted() {
                if (!done) {
                    done = true;
                    if (sawItem) {
                        producer.setValue(false);
                    } else {
                        producer.setValue(invert);
                    }
                }
            }
        };
        child.add(parent);
        child.setProducer(producer);
        return parent;
    }

}
