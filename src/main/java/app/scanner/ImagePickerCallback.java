/*
 * Forwards each selection to the image selector activity, passing only the index and ignoring the
 * item and the preview flag.
 */
package app.scanner;

import cn.evledex.imageselector.ImageSelectorActivity;

public class ImagePickerCallback implements Presenter.SelectionCallback {

	public final ImageSelectorActivity activity;

	public ImagePickerCallback(ImageSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelected(MediaItem mediaItem, boolean previewSelection, int index) {
		activity.onItemSelected(index);
	}
}
