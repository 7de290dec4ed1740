/*
 * Routes image-selector grid events back to its ImageSelectorActivity. A media tap opens the
 * preview at that position over the adapter's image list, and a camera tap opens the camera.
 */
package app.scanner;

import cn.evledex.imageselector.ImageSelectorActivity;

public class ImageSelectorCallback2 implements Presenter.Callback2 {

    public final ImageSelectorActivity activity;

    @Override
    public void onMediaClick(MediaItem mediaItem, int i) {
        ImageSelectorActivity activity = this.activity;
        ImageSelectorActivity.startPreview(activity, activity.adapter.images, i);
    }

    @Override
    public void onCameraClick() {
        this.activity.openCamera();
    }

    public ImageSelectorCallback2(ImageSelectorActivity activity) {
        this.activity = activity;
    }
}
