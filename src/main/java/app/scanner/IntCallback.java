/*
 * Receives a changed integer value.
 */
package app.scanner;

public interface IntCallback {
    void onValueChanged(int intValue);
}
