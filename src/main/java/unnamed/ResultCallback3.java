/*
 * Callback that receives a success flag together with a typed result payload.
 */
package unnamed;

public interface ResultCallback3<T> {
    void onResult(boolean success, T data);
}
