/*
 * Holds a crop rectangle in view pixels in four public fields and reports it to a ClipListener.
 * setRect and its two wrappers set the rectangle and redraw, and updateClipRect also tells the
 * listener with touchUp false. onTouchEvent decides on ACTION_DOWN which edges, or the whole
 * frame, the gesture moves. It then applies each move clamped to the view and to MIN_SIZE, reports
 * every move with touchUp false, and reports the end of the gesture with touchUp true. Drawing and
 * touch both depend on canTouch and animating, which callers set.
 */
package cn.evledex.cloudscanner.homepage.edit.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame of the edit screen. While it takes touches it shows the frame and dims what lies
 * outside; dragging near an edge or corner moves that edge, dragging inside moves the frame.
 */
public class ImageClipLayer extends View {

    /**
     * Each call gets a new RectF copy; touchUp is true only when the finger lifts or the gesture
     * is cancelled.
     */
    public interface ClipListener {
        void onClipChanged(RectF clipInfo, boolean touchUp);
    }

    /**
     * Smallest width and height in pixels that dragging an edge leaves; bounds set through setRect
     * are not held to it.
     */
    private static final float MIN_SIZE = 60f;
    public float clipLeft, clipTop, clipRight, clipBottom;
    public boolean animating;
    public boolean canTouch;
    public ClipListener clipListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * 24dp in pixels: at density 3 a touch within 72 px of an edge grabs it.
     */
    private final float grab;
    /**
     * Fixed on ACTION_DOWN and used by every later move of the same gesture.
     */
    private boolean dragLeft, dragTop, dragRight, dragBottom, dragAll;
    private float lastX, lastY;

    public ImageClipLayer(Context context) {
        this(context, null);
    }

    public ImageClipLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3f);
        shadePaint.setColor(0x99000000);
        grab = 24f * getResources().getDisplayMetrics().density;
    }

    public void setClipListener(ClipListener listener) {
        clipListener = listener;
    }

    public void setIsCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
        invalidate();
    }

    public void setClipBounds(float left, float top, float right, float bottom) {
        setRect(left, top, right, bottom);
    }

    public void setRect(float left, float top, float right, float bottom) {
        clipLeft = left;
        clipTop = top;
        clipRight = right;
        clipBottom = bottom;
        invalidate();
    }

    /**
     * Sets the frame and tells the listener, as a finished drag does not (no auto-fit follows).
     */
    public void updateClipRect(float left, float top, float right, float bottom) {
        setRect(left, top, right, bottom);
        if (clipListener != null) {
            clipListener.onClipChanged(getClipBoundInfo(), false);
        }
    }

    public RectF getClipBoundInfo() {
        return new RectF(clipLeft, clipTop, clipRight, clipBottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!canTouch && !animating) {
            return;
        }
        Path outside = new Path();
        // With even-odd filling the area inside both rectangles counts twice and stays unfilled,
        // so only the part outside the frame is shaded.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(clipLeft, clipTop, clipRight, clipBottom, Path.Direction.CW);
        canvas.drawPath(outside, shadePaint);
        canvas.drawRect(clipLeft, clipTop, clipRight, clipBottom, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touches fall through to the views below.
        if (!canTouch || animating) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Left wins over right when both are in reach, as on a frame narrower than twice
                // grab. With grab 72 and edges at 100 and 160, a touch at 130 moves the left edge.
                // The vertical reach is widened by grab so that corners count.
                dragLeft = Math.abs(x - clipLeft) < grab && y > clipTop - grab && y < clipBottom + grab;
                dragRight = !dragLeft && Math.abs(x - clipRight) < grab && y > clipTop - grab && y < clipBottom + grab;
                // Top and bottom are tested apart from left and right, so a corner sets one flag
                // of each pair and moves both edges.
                dragTop = Math.abs(y - clipTop) < grab && x > clipLeft - grab && x < clipRight + grab;
                dragBottom = !dragTop && Math.abs(y - clipBottom) < grab && x > clipLeft - grab && x < clipRight + grab;
                // The frame moves as a whole only when no edge was grabbed and the touch lies
                // inside it.
                dragAll = !(dragLeft || dragRight || dragTop || dragBottom) && getClipBoundInfo().contains(x, y);
                lastX = x;
                lastY = y;
                // A false return here means no further events of this gesture arrive.
                return dragLeft || dragRight || dragTop || dragBottom || dragAll;
            case MotionEvent.ACTION_MOVE:
                // Deltas run from the previous event, not from the down point.
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                if (dragAll) {
                    // The shift is cut so the frame stays in the view: with clipLeft 10 and dx
                    // -30, dx becomes -10.
                    dx = Math.max(-clipLeft, Math.min(getWidth() - clipRight, dx));
                    dy = Math.max(-clipTop, Math.min(getHeight() - clipBottom, dy));
                    clipLeft += dx;
                    clipRight += dx;
                    clipTop += dy;
                    clipBottom += dy;
                }
                if (dragLeft) {
                    // Keeps the left edge at 0 or more and at least MIN_SIZE left of the right
                    // edge. With the right edge at 200 and the left at 150, dx +30 gives min(140,
                    // 180) = 140.
                    clipLeft = Math.max(0, Math.min(clipRight - MIN_SIZE, clipLeft + dx));
                }
                if (dragRight) {
                    clipRight = Math.min(getWidth(), Math.max(clipLeft + MIN_SIZE, clipRight + dx));
                }
                if (dragTop) {
                    clipTop = Math.max(0, Math.min(clipBottom - MIN_SIZE, clipTop + dy));
                }
                if (dragBottom) {
                    clipBottom = Math.min(getHeight(), Math.max(clipTop + MIN_SIZE, clipBottom + dy));
                }
                invalidate();
                if (clipListener != null) {
                    clipListener.onClipChanged(getClipBoundInfo(), false);
                }
                return true;
            // The flags are not cleared here; the next ACTION_DOWN sets them all again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (clipListener != null) {
                    clipListener.onClipChanged(getClipBoundInfo(), true);
                }
                return true;
            default:
                return true;
        }
    }
}
