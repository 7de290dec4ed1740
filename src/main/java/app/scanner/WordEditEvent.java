package app.scanner;

/**
 * Posted by the Word page viewer when its page becomes editable (true) or not (false); the
 * preview fragment shows or hides its edit tips with it.
 */
public class WordEditEvent {
    public final boolean visible;

    public WordEditEvent(boolean visible) {
        this.visible = visible;
    }
}
