/*
 * Keeps the activity it was built with and finishes it on any click, whichever view the listener
 * is attached to.
 */
package app.scanner;

import android.view.View;

import cn.evledex.imageselector.ImageSelectorActivity;

/**
 * Closes the image selector activity on click.
 */
public class SelectorCloseClickListener implements View.OnClickListener {

    public final ImageSelectorActivity activity;

    public SelectorCloseClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
