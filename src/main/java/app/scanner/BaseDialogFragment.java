/*
 * Dialog fragment base that records a caller-chosen mode, then shows itself tagged with its simple
 * class name.
 */
package app.scanner;

import android.app.DialogFragment;
import android.app.FragmentManager;

public abstract class BaseDialogFragment extends DialogFragment {

    public int mode;

    public void showWithMode(FragmentManager manager, int mode) {
        this.mode = mode;
        super.show(manager, getClass().getSimpleName());
    }
}
