/*
 * Wraps a click listener so that each click first dismisses the dialog and then passes the view on
 * to the wrapped listener, if one was given.
 */
package app.scanner;

import android.app.Dialog;
import android.view.View;

public class DialogClickListener implements View.OnClickListener {
    public final View.OnClickListener listener;
    public final Dialog dialog;

    public DialogClickListener(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override public void onClick(View v) {
        dialog.dismiss();
        if (this.listener != null) {
            this.listener.onClick(v);
        }
    }
}
