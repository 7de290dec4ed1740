/*
 * Callback invoked with an ImageView once its image is ready.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageCallback {
    void onImageReady(ImageView imageView);
}
