package unnamed;

import android.view.View;

/**
 * The original-text page of a transcript screen, kept with the screen's other pages.
 */
public class OriginalTextHolder {
    public final View view;

    public OriginalTextHolder(View view) {
        this.view = view;
    }
}
