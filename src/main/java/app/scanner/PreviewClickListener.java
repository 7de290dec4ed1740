/*
 * On click, copies the images currently selected in the activity's adapter into a new list and
 * opens the preview on that list, starting at index 0.
 */
package app.scanner;

import android.view.View;

import cn.evledex.imageselector.ImageSelectorActivity;

import java.util.ArrayList;

public class PreviewClickListener implements View.OnClickListener {
    public final ImageSelectorActivity activity;
    @Override public void onClick(View v) {
        ArrayList<MediaItem> list = new ArrayList<>();
        list.addAll(activity.imageAdapter.selectedImages);
        ImageSelectorActivity.startPreview(activity, list, 0);
    }

    public PreviewClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }
}
