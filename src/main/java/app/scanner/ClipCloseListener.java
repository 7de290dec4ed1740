/*
 * Click listener that closes the ClipImageActivity it was given by calling finish on it.
 */
package app.scanner;

import android.view.View;

import cn.evledex.imageselector.ClipImageActivity;

public class ClipCloseListener implements View.OnClickListener {
    public final ClipImageActivity activity;


    public ClipCloseListener(ClipImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
