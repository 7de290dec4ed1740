/*
 * Callback for an operation that ends in a result, an error or cancellation.
 */
package unnamed;

public interface ResultListener {
    void onResult(WordRecord word);

    void onError(ConstraintContainer error);

    void onCancel();
}
