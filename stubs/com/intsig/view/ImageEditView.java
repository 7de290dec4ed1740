/*
 * Stand-in for com.intsig.view.ImageEditView of the image engine's crop views (outside code that
 * can't be had): shows the picture fitted and turned, draws the crop quadrilateral over it, and lets
 * the user drag its four corners. The region is kept in pixels of the original image (the shown
 * bitmap is that image times the scale given with the region), corners in the order top-left,
 * top-right, bottom-right, bottom-left.
 */
package com.intsig.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageEditView extends ImageView {

    public interface OnCornorChangeListener {
        void onPreMove();

        void onPostMove();

        void onClickPoint(float x, float y);

        void onCornorChanged();
    }

    private Bitmap bitmap;
    private int rotation;
    private int[] rawBounds;
    private float scale = 1f;
    private final float[] region = new float[8];
    private boolean regionVisible;
    private float touchRadius = 40f;
    private Drawable dragPoint;
    private int dragged = -1;
    private OnCornorChangeListener listener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(-10512907);
    }

    public void setDrapPoint(int drawableRes) {
        dragPoint = getResources().getDrawable(drawableRes, null);
    }

    /** The highlighted corner's diameter: a touch this close to a corner takes it. */
    public void setOffset(float diameter) {
        touchRadius = Math.max(touchRadius, diameter);
    }

    public void setOnCornorChangeListener(OnCornorChangeListener listener) {
        this.listener = listener;
    }

    public void setLinePaintColor(int color) {
        linePaint.setColor(color);
    }

    public void setRegionVisibility(boolean visible) {
        regionVisible = visible;
        invalidate();
    }

    public void setRawImageBounds(int[] bounds) {
        rawBounds = bounds;
    }

    public void loadDrawBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        fit();
    }

    public void rotate(RotateBitmap rotateBitmap, boolean refresh) {
        bitmap = rotateBitmap.bitmap;
        rotation = rotateBitmap.rotation;
        setImageBitmap(bitmap);
        fit();
        if (refresh) {
            invalidate();
        }
    }

    /** points: the corners in original image pixels; scale: shown bitmap width / original width. */
    public void setRegion(float[] points, float scale) {
        System.arraycopy(points, 0, region, 0, 8);
        this.scale = scale;
        invalidate();
    }

    /** The whole image; bounds null takes the raw image bounds. */
    public void setFullRegion(float scale, int[] bounds) {
        int[] b = bounds != null ? bounds : rawBounds;
        if (b == null) {
            return;
        }
        setRegion(new float[]{0, 0, b[0], 0, b[0], b[1], 0, b[1]}, scale);
    }

    /** The region in original image pixels (the form the callers ask for with false). */
    public int[] getRegion(boolean inView) {
        int[] out = new int[8];
        for (int i = 0; i < 8; i++) {
            out[i] = Math.round(region[i]);
        }
        return out;
    }

    /** A region can be cut when it is a convex quadrilateral with some area. */
    public boolean isCanTrim(int context) {
        int sign = 0;
        double area = 0;
        for (int i = 0; i < 4; i++) {
            int a = i * 2, b = (i + 1) % 4 * 2, c = (i + 2) % 4 * 2;
            double cross = (region[b] - region[a]) * (region[c + 1] - region[b + 1])
                    - (region[b + 1] - region[a + 1]) * (region[c] - region[b]);
            int s = cross > 0 ? 1 : cross < 0 ? -1 : 0;
            if (s == 0 || (sign != 0 && s != sign)) {
                return false;
            }
            sign = s;
            area += region[a] * region[b + 1] - region[b] * region[a + 1];
        }
        return Math.abs(area) / 2 > 100;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Turns the bitmap about its centre and fits it, centred, into the view. */
    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        boolean quarter = rotation % 180 != 0;
        float w = quarter ? bitmap.getHeight() : bitmap.getWidth();
        float h = quarter ? bitmap.getWidth() : bitmap.getHeight();
        float s = Math.min(getWidth() / w, getHeight() / h);
        Matrix m = new Matrix();
        m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postRotate(rotation);
        m.postScale(s, s);
        m.postTranslate(getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(m);
    }

    private float[] regionOnScreen() {
        float[] pts = new float[8];
        for (int i = 0; i < 8; i++) {
            pts[i] = region[i] * scale;
        }
        getImageMatrix().mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!regionVisible) {
            return;
        }
        float[] p = regionOnScreen();
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(p[i * 2], p[i * 2 + 1], p[j * 2], p[j * 2 + 1], linePaint);
        }
        if (dragPoint != null) {
            int r = Math.round(touchRadius / 2);
            for (int i = 0; i < 4; i++) {
                int x = Math.round(p[i * 2]), y = Math.round(p[i * 2 + 1]);
                dragPoint.setBounds(x - r, y - r, x + r, y + r);
                dragPoint.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!regionVisible) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = regionOnScreen();
                dragged = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(p[i * 2] - x, p[i * 2 + 1] - y) <= touchRadius) {
                        dragged = i;
                    }
                }
                if (dragged < 0) {
                    return false;
                }
                if (listener != null) {
                    listener.onPreMove();
                    listener.onClickPoint(x, y);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged < 0) {
                    return false;
                }
                Matrix inverse = new Matrix();
                getImageMatrix().invert(inverse);
                float[] pt = {x, y};
                inverse.mapPoints(pt);
                float maxX = rawBounds != null ? rawBounds[0] : Float.MAX_VALUE;
                float maxY = rawBounds != null ? rawBounds[1] : Float.MAX_VALUE;
                region[dragged * 2] = Math.max(0, Math.min(maxX, pt[0] / scale));
                region[dragged * 2 + 1] = Math.max(0, Math.min(maxY, pt[1] / scale));
                if (listener != null) {
                    listener.onClickPoint(x, y);
                    listener.onCornorChanged();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged >= 0 && listener != null) {
                    listener.onPostMove();
                }
                dragged = -1;
                return true;
            default:
                return true;
        }
    }
}
