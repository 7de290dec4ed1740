/*
 * Casts each result to String without further use and does nothing on failure.
 */
package app.scanner;

public class StringCallback extends EmptyCallback {
    @Override
    public void onResult(Object o) {
        String file = (String) o;
    }

    @Override
    public void onFail(String error) {
    }
}
