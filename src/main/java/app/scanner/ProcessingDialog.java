package app.scanner;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Progress dialog of the card preview while a card sheet is being built.
 */
public class ProcessingDialog extends Dialog {

    public ProcessingDialog(Context context) {
        super(context);
    }

    /** Lays the dialog out again for the current screen (after a rotation). */
    public void adjustWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }
}
