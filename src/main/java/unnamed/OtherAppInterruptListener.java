package unnamed;

/**
 * Shows the user why recording stopped or went on, e.g. a phone call paused it.
 */
public interface OtherAppInterruptListener {
    void onInterrupt(String tip);
}
