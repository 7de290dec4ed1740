package unnamed;

import android.view.GestureDetector;
import android.view.View;

/**
 * Listener setters exposed by a zoomable image view. The matrix, tap and scale listener types come
 * from ImageZoomController.
 */
public interface PhotoViewApi {

    void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener);

    void setOnLongClickListener(View.OnLongClickListener l);

    void setOnMatrixChangeListener(ImageZoomController.OnMatrixChangeListener listener);

    void setOnPhotoTapListener(ImageZoomController.OnPhotoTapListener listener);

    void setOnScaleChangeListener(ImageZoomController.OnScaleChangeListener listener);

    void setOnViewTapListener(ImageZoomController.OnViewTapListener listener);
}
