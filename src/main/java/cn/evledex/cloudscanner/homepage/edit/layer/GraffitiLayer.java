/*
 * A freehand drawing overlay that turns finger drags into stored stroke paths and redraws them all
 * on every draw. Touches are ignored until drawing is enabled. The first move of a gesture starts
 * a stroke with the current color and width, adds it to the list and to the listener's operations,
 * and hides the bars. Lifting or cancelling ends the stroke and shows the toolbar again. The
 * listener is cast to ImageEditActivity, so it must be one.
 */
package cn.evledex.cloudscanner.homepage.edit.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.scanner.Marker2;
import app.scanner.PaintState;

import cn.evledex.cloudscanner.homepage.edit.ImageEditActivity;

import java.util.ArrayList;
import java.util.List;

public class GraffitiLayer extends View {
    /**
     * Stroke being drawn; null between gestures. It is also in strokes, so it renders while it
     * grows.
     */
    public PaintState currentStroke;
    /**
     * Every stroke, drawn in insertion order; nothing here removes entries.
     */
    public List<PaintState> strokes;
    public int color;
    public int strokeWidth;
    public Paint paint;
    public Marker2 listener;
    /**
     * Off by default, so touches fall through until setIsCanTouch(true).
     */
    public boolean canTouch = false;

    public GraffitiLayer(Context context) {
        super(context);
        init();
    }

    public GraffitiLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraffitiLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Defaults are red and width 8; the single paint is re-colored and re-sized per stroke in
     * drawStrokes.
     */
    public final void init() {
        strokes = new ArrayList<>();
        color = Color.parseColor("#FF0000");
        strokeWidth = 8;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas, 1.0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) return false;
        // Masking keeps only the action code, so pointer-index bits of multi-touch events are
        // dropped and pointer down/up go to default.
        switch (event.getAction() & 0x000000FF) {
            case MotionEvent.ACTION_DOWN: {
                getClass().getName();
                String message = "onTouchEvent ACTION_DOWN:" + event.getX() + "," + event.getY();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Clearing this makes the next move start a fresh stroke.
                currentStroke = null;
                if (listener != null)
                    ((ImageEditActivity) listener).showToolbar();
                getClass().getName();
                String message = "onTouchEvent ACTION_UP:" + event.getX() + "," + event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                getClass().getName();
                String message = "onTouchEvent ACTION_MOVE:" + event.getX() + "," + event.getY();
                // Strokes start lazily on the first move, not on down, so a tap without movement
                // adds nothing; the path begins at that first move point.
                if (currentStroke == null) {
                    currentStroke = new PaintState();
                    currentStroke.color = color;
                    currentStroke.mode = PaintState.DrawMode.GRAFFITI;
                    currentStroke.strokeWidth = strokeWidth;
                    currentStroke.path = new Path();
                    currentStroke.path.moveTo(event.getX(), event.getY());
                    strokes.add(currentStroke);
                    if (listener != null) {
                        // Record the new stroke and hide the bars while drawing
                        ImageEditActivity activity = (ImageEditActivity) listener;
                        activity.operations.add(currentStroke);
                        activity.colorPickLayout.setVisibility(View.GONE);
                        activity.bottomBar.setVisibility(View.GONE);
                    }
                }
                // Each move appends a straight segment; invalidate schedules onDraw to show it.
                currentStroke.path.lineTo(event.getX(), event.getY());
                invalidate();
                break;
            }
            default:
                break;
        }
        // Consuming the event keeps later move and up events coming to this view.
        return true;
    }

    public void drawStrokes(Canvas canvas, float scale) {
        // Strokes draw into an offscreen layer that restoreToCount composites back onto the
        // canvas.
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        for (PaintState stroke : strokes) {
            paint.setColor(stroke.color);
            // Width scales with the path, e.g. width 8 at scale 2 draws 16.
            paint.setStrokeWidth(stroke.strokeWidth * scale);
            Path path = stroke.path;
            // Scaling a copy leaves the stored path unchanged; scale 1 draws the original.
            if (scale != 1.0f) {
                path = new Path(stroke.path);
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                path.transform(matrix);
            }
            canvas.drawPath(path, paint);
        }
        canvas.restoreToCount(sc);
    }

    /**
     * Affects only strokes started later, since each stroke keeps its own color.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * 设置是否可画
     * @param canTouch 是否可画
     */
    public void setIsCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * 设置画图的监听
     */
    public void setOnDrawListener(Marker2 listener) {
        this.listener = listener;
    }

    /**
     * The scale value is unused; this only ends any stroke in progress and restores the toolbar.
     */
    public void setParentScale(float scale) {
        if (currentStroke != null) {
            currentStroke = null;
            if (listener != null)
                ((ImageEditActivity) listener).showToolbar();
        }
    }
}
