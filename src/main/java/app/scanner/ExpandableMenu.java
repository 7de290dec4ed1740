package app.scanner;

/**
 * An expandable menu's two states and the callback that its expand animation calls when it ends
 * (ExpandAnimatorListener).
 */
public class ExpandableMenu {

    public enum State {
        OPEN, CLOSE
    }

    public interface Callback {
        void onOpen();

        void onClose();
    }
}
