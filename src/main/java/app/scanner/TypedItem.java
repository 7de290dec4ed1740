package app.scanner;

/**
 * A callback that receives one result of type T.
 */
public interface TypedItem<T> {
    default void onResult(T t) {
    }
}
