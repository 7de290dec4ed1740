/*
 * Holds a snapshot of an image view's geometry: bounds, clip, draw and view rectangles, pivot,
 * scale and scale type. RectF.set and PointF.set copy values into this object's own instances, so
 * later changes to the caller's objects leave the snapshot unchanged.
 */
package app.scanner;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageTransformState {
    public RectF viewRect;
    public RectF bounds;
    public ImageView.ScaleType scaleType;
    public RectF drawRect;
    public float scale;
    public RectF clipRect;
    public PointF pivot;

    public ImageTransformState(RectF mBounds, RectF clipRect, RectF drawRect,
                               RectF viewRect, PointF pivot, float initScale,
                               float currentScale, ImageView.ScaleType scaleType) {
        // Each field gets its own new instance before set() copies into it, because calling set()
        // on a null field would throw.
        bounds = new RectF();
        this.clipRect = new RectF();
        this.drawRect = new RectF();
        this.viewRect = new RectF();
        this.pivot = new PointF();

        bounds.set(mBounds);
        this.clipRect.set(clipRect);
        this.drawRect.set(drawRect);
        this.scaleType = scaleType;
        scale = currentScale;
        this.viewRect.set(viewRect);
        this.pivot.set(pivot);
    }
}
