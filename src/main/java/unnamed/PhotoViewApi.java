package unnamed;

import uk.co.senab.photoview.PhotoViewAttacher;

import android.view.GestureDetector;
import android.view.View;

/**
 * Listener setters exposed by a zoomable image view. The matrix, tap and scale listener types come
 * from PhotoViewAttacher.
 */
public interface PhotoViewApi {

    void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener);

    void setOnLongClickListener(View.OnLongClickListener l);

    void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener);

    void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener);

    void setOnScaleChangeListener(PhotoViewAttacher.OnScaleChangeListener listener);

    void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener);
}
