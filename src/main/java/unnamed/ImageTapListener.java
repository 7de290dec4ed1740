/*
 * Handles double and single taps on an image managed by a PhotoViewAttacher. A double tap steps
 * the zoom up through the attacher's minimum, medium and maximum scales, centred on the tap point.
 * A single tap becomes either a photo tap, with coordinates relative to the displayed image, or a
 * plain view tap. Both handlers do nothing and return false while no attacher is set.
 */
package unnamed;

import uk.co.senab.photoview.PhotoViewAttacher;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Application business: 图片点击监听器
 */
public class ImageTapListener implements GestureDetector.OnDoubleTapListener {
    public PhotoViewAttacher attacher;

    public ImageTapListener(PhotoViewAttacher attacher) {
        setAttacher(attacher);
    }

    public void setAttacher(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if (attacher == null)
            return false;

        // An ArrayIndexOutOfBoundsException raised while scaling is swallowed, and the double tap
        // is still reported as handled.
        try {
            float scale = attacher.getScale();
            float x = ev.getX();
            float y = ev.getY();
            // Below the minimum goes to the minimum, from the minimum up to the medium goes to the
            // medium, and anything at or above the medium goes to the maximum. For example, with
            // min 1, medium 1.75, max 3 and a current scale of 1.2, the zoom becomes 1.75; at 3 it
            // stays at 3.
            if (scale < attacher.getMinimumScale()) {
                attacher.setScale(attacher.getMinimumScale(), x, y, true);
            } else if (scale >= attacher.getMinimumScale()
                    && scale < attacher.getMediumScale()) {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        if (attacher == null)
            return false;

        ImageView imageview = attacher.getImageView();
        if (attacher.getOnPhotoTapListener() != null) {
            final RectF displayRect = attacher.getDisplayRect();
            if (null != displayRect) {
                final float x = ev.getX(), y = ev.getY();
                if (displayRect.contains(x, y)) {
                    // Normalises the tap to the 0..1 range inside the displayed rect: a tap at
                    // x=150 in a rect with left 100 and width 200 gives 0.25.
                    float xResult = (x - displayRect.left)
                            / displayRect.width();
                    float yResult = (y - displayRect.top)
                            / displayRect.height();

                    attacher.getOnPhotoTapListener().onPhotoTap(imageview,
                            xResult, yResult);
                    return true;
                }
            }
        }
        // Reached when no photo listener is set, the rect is null or the tap falls outside the
        // image. The view listener gets raw view coordinates, and the event is still reported as
        // not consumed.
        if (attacher.getOnViewTapListener() != null) {
            attacher.getOnViewTapListener().onViewTap(imageview, ev.getX(),
                    ev.getY());
        }
        return false;
    }
}
