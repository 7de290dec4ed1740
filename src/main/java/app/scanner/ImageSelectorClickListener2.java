/*
 * Click listener that forwards every click, whichever view it is attached to, to handleClick on
 * the activity it was built with.
 */
package app.scanner;

import android.view.View;

import cn.evledex.imageselector.ImageSelectorActivity2;

public class ImageSelectorClickListener2 implements View.OnClickListener {
    public final ImageSelectorActivity2 activity;

    public ImageSelectorClickListener2(ImageSelectorActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleClick();
    }
}
