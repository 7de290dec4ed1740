package app.scanner;

import android.view.View;

import cn.evledex.imageselector.ImageSelectorActivity;

/**
 * Sends every click to the activity's toggleFolderList() call, whichever view was clicked.
 */
public class ActivityClickListener implements View.OnClickListener {

    public final ImageSelectorActivity activity;

    public ActivityClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleFolderList();
    }
}
