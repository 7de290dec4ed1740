/*
 * Click handler that sets the activity's flag through BaseActivity.setFlag first, and only then
 * finishes that activity.
 */
package app.scanner;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {

    public final BaseActivity activity;

    public CloseClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaseActivity.setFlag(activity, true);
        activity.finish();
    }
}
