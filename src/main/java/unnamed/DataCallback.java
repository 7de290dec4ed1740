package unnamed;

/**
 * Takes one value, e.g. whether the network was lost.
 */
public interface DataCallback<T> {
    void accept(T value);
}
