/*
 * Click handler that calls returnSelection on the ImageSelectorActivity it was built with whenever
 * its view is clicked.
 */
package app.scanner;

import android.view.View;

import cn.evledex.imageselector.ImageSelectorActivity;

public class ImageSelectorClickListener implements View.OnClickListener {

    public final ImageSelectorActivity activity;

    public ImageSelectorClickListener(final ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.returnSelection();
    }
}
