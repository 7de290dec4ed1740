package unnamed;

/**
 * Hears the soft keyboard appear, with its height in pixels, and disappear.
 */
public interface KeyboardHeightListener {
    void onKeyboardShown(int height);

    void onKeyboardHidden();
}
