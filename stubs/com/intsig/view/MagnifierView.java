/*
 * Stand-in for com.intsig.view.MagnifierView of the image engine's crop views (outside code that
 * can't be had): a round loupe that shows the picture of ImageEditView around the touched corner,
 * twice as large, with a marker at its centre.
 */
package com.intsig.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MagnifierView extends View {

    private static final float ZOOM = 2f;

    private Bitmap image;
    private Bitmap marker;
    private final Matrix imageMatrix = new Matrix();
    private float radius;
    private float touchX, touchY;
    private boolean showing;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3);
        ring.setColor(Color.WHITE);
    }

    /** The loupe follows ImageEditView's matrix, so displayRect and size are not needed here. */
    public void setImage(Bitmap image, RectF displayRect, float radius, float size, Bitmap marker) {
        this.image = image;
        this.radius = radius;
        this.marker = marker;
    }

    /** x, y: the touch point in ImageEditView; the matrix already holds the view's rotation. */
    public void update(float x, float y, int rotation, Matrix matrix) {
        touchX = x;
        touchY = y;
        imageMatrix.set(matrix);
        showing = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void dismiss() {
        showing = false;
        invalidate();
    }

    public void recycleBGBitmap() {
        showing = false;
    }

    public void recycleAllBitmap() {
        image = null;
        marker = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showing || image == null || image.isRecycled()) {
            return;
        }
        Path circle = new Path();
        circle.addCircle(radius, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        canvas.drawColor(Color.BLACK);
        canvas.translate(radius, radius);
        canvas.scale(ZOOM, ZOOM);
        canvas.translate(-touchX, -touchY);
        canvas.concat(imageMatrix);
        canvas.drawBitmap(image, 0, 0, null);
        canvas.restore();
        canvas.drawCircle(radius, radius, radius - 1, ring);
        if (marker != null && !marker.isRecycled()) {
            canvas.drawBitmap(marker, radius - marker.getWidth() / 2f, radius - marker.getHeight() / 2f, null);
        }
    }
}
