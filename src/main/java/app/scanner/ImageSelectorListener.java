/*
 * Forwards selection events from MediaAdapter to ImageSelectorActivity2: a selected item confirms
 * the selection at once only when the activity's confirmOnSelect is set, and a finished selection
 * is passed to finishSelection.
 */
package app.scanner;

import cn.evledex.imageselector.ImageSelectorActivity2;

public class ImageSelectorListener implements MediaAdapter.OnSelectListener {

    public final ImageSelectorActivity2 activity;

    public ImageSelectorListener(ImageSelectorActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(MediaItem item, int callbackType) {

        if (activity.confirmOnSelect) {
            activity.confirmSelection();
        }
    }

    @Override
    public void onSelectionDone() {
        activity.finishSelection();
    }
}
