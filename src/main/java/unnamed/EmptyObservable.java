package unnamed;

/**
 * An {@link Observable2} that will complete immediately when it's subscribed to.
 *
 */
public enum EmptyObservable implements Observable2.OnSubscribe<Object> {
    /**
     * An enum singleton, so every subscription shares one stateless OnSubscribe.
     */
    INSTANCE;

    public static final Observable2<Object> EMPTY = Observable2.create(EmptyObservable.INSTANCE);

    /**
     * Returns an Observable that will complete immediately when it's subscribed to.
     *
     * @param <T> the result value type
     * @return an Observable that will complete immediately when it's subscribed to.
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable2<T> instance() {
        // The unchecked cast holds because no value is ever emitted, only completion.
        return (Observable2<T>) EMPTY;
    }

    @Override
    public void call(rs2<? super Object> child) {
        child.onCompleted();
    }
}
