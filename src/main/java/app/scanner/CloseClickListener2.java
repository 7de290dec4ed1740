package app.scanner;

import android.view.View;

import cn.evledex.imageselector.ImageSelectorActivity;

/**
 * Closes the image selector activity on click.
 */
public class CloseClickListener2 implements View.OnClickListener {

    public final ImageSelectorActivity activity;

    public CloseClickListener2(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
