package cn.evledex.cloudscanner.homepage.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Page image that zooms with two fingers (1x to 4x) and pans while zoomed. The picture is fitted
 * to the view, then displayMatrix scales it by currentScale about the centre and moves it by
 * offsetX/offsetY. The status listener hears whether the picture can move, so a list around it
 * stops taking the gesture while the picture is zoomed.
 */
public class PhotoView extends AppCompatImageView {

    public interface OnPhotoViewLockListener {
        void onMoveStateChanged(boolean canMove);
    }

    public static final float MAX_SCALE = 4.0F;

    public final Matrix displayMatrix = new Matrix();
    public float currentScale = 1.0F;
    public float offsetX;
    public float offsetY;
    public boolean zoomEnabled = true;
    /** Fit the picture again whenever the view changes size (e.g. on rotation). */
    public boolean orientationEnabled;
    public boolean statusListenerEnabled = true;
    public OnPhotoViewLockListener statusListener;

    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                currentScale = Math.max(1.0F, Math.min(MAX_SCALE, currentScale * detector.getScaleFactor()));
                if (currentScale == 1.0F) {
                    offsetX = 0;
                    offsetY = 0;
                }
                applyDisplayMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (currentScale <= 1.0F) {
                    return false;
                }
                offsetX -= distanceX;
                offsetY -= distanceY;
                applyDisplayMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public void setStatusListener(OnPhotoViewLockListener listener) {
        statusListener = listener;
    }

    /**
     * Draws the picture fitted to the view, scaled by currentScale about the centre and moved by
     * the offsets, which are kept so the picture never leaves a gap at an edge.
     */
    public void applyDisplayMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Matrix matrix = new Matrix();
        if (width > 0 && height > 0) {
            matrix.setRectToRect(new RectF(0, 0, width, height), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        float maxX = getWidth() * (currentScale - 1) / 2;
        float maxY = getHeight() * (currentScale - 1) / 2;
        offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
        offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
        matrix.postScale(currentScale, currentScale, getWidth() / 2.0F, getHeight() / 2.0F);
        matrix.postTranslate(offsetX, offsetY);
        matrix.postConcat(displayMatrix);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        if (statusListener != null && statusListenerEnabled) {
            statusListener.onMoveStateChanged(currentScale > 1.0F);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (orientationEnabled || getScaleType() == ScaleType.MATRIX) {
            applyDisplayMatrix();
        }
    }
}
