package unnamed;

/**
 * One undo snapshot of the voice shorthand note: its text and where the cursor stood.
 */
public final class ContentItem {
    public final int cursor;
    public final String text;

    public ContentItem(int cursor, String text) {
        this.cursor = cursor;
        this.text = text;
    }
}
