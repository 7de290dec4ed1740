package unnamed;

/**
 * Receives the items, the error and the completion of a stream.
 */
public interface Observer2<T> {
    /**
     * There are three abstract methods, so implementations cannot be lambdas.
     */
    void onNext(T t);
    void onError(Throwable e);
    void onCompleted();
}
