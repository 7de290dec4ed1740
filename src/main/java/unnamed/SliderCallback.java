/*
 * Callback contract with three notifications: a message, a validity change and a reset.
 */
package unnamed;

public interface SliderCallback {

    void onMessage(String message);

    void onStateChanged(boolean valid);

    void onReset();

}
