package unnamed;

/**
 * Shows a short tip over the recording screen, e.g. that a call paused the recording.
 */
public interface TipsView {
    void showTip(String tip);
}
