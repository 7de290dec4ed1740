package app.scanner;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The scanner screens' popup window (filters, light modes, rename): a plain PopupWindow around
 * the given content view and size.
 */
public class ColorFilterPopup extends PopupWindow {

    public ColorFilterPopup(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
