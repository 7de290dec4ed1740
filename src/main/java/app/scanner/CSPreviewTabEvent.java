package app.scanner;

/**
 * Asks the single-page viewer to act on its tabs; action says how.
 */
public class CSPreviewTabEvent {
    public final int action;

    public CSPreviewTabEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
