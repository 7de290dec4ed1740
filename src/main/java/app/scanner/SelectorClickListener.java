/*
 * Sends every click, from whichever view, to the activity's handleClick.
 */
package app.scanner;

import android.view.View;

import cn.evledex.imageselector.ImageSelectorActivity2;

public class SelectorClickListener implements View.OnClickListener {

    public final ImageSelectorActivity2 activity;

    public SelectorClickListener(ImageSelectorActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleClick();
    }
}
