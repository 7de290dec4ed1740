/*
 * Single-method callback that receives a CallbackResult.
 */
package unnamed;

public interface Callback2 {
    void onResult(CallbackResult result);
}
