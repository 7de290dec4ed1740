/*
 * Keeps a list of text labels, draws each one turned about its own centre, and lets one finger
 * move the topmost label it hits. Each TextInfo holds an unrotated box around its centre in layer
 * coordinates, which measure recomputes from the text, size and position. Hit testing turns the
 * touch point into that box's frame. drawText serves the screen at scale 1 with a frame around the
 * selected label, and with output true it draws at another scale without the frame. textPaint is
 * shared: measure restores the size it found, while drawText leaves it at the label's own size.
 */
package cn.evledex.cloudscanner.homepage.edit.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The text labels of the edit screen. Each label is drawn upright on screen (its rotation undoes
 * the photo's rotation when it was added); while the layer takes touches a label can be picked and
 * dragged.
 */
public class TextEditLayer extends View {

    /**
     * The text controller registers itself; the layer notifies nothing through it.
     */
    public interface EditListener {
    }

    /**
     * List order is drawing order, so later labels are drawn on top and are tested first on a
     * touch.
     */
    public final List<TextInfo> textList = new ArrayList<>();
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix invertMatrix = new Matrix();
    public float scale = 1f;
    public boolean canTouch;
    public EditListener editListener;
    /**
     * The label the current gesture moves, or null when the down event hit none.
     */
    private TextInfo dragging;
    private float lastX, lastY;

    public TextEditLayer(Context context) {
        this(context, null);
    }

    public TextEditLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f);
    }

    public void setIsCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setEditListener(EditListener listener) {
        editListener = listener;
    }

    /**
     * Recomputes the label's box around its centre from its size and lines.
     */
    public void updateTextBounds(TextInfo info) {
        info.measure(info.content, textPaint);
    }

    /**
     * scale multiplies both size and position. A label at (100, 50) with textSize 20 and scale 2
     * is drawn at 40 px around (200, 100). The frame uses bounds measured at the unscaled size,
     * multiplied by scale.
     */
    public void drawText(TextInfo info, Canvas canvas, float scale, boolean output) {
        textPaint.setColor(info.color);
        textPaint.setTextSize(info.textSize * scale);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this sum is the full height of one line.
        float lineHeight = metrics.descent - metrics.ascent;
        String[] lines = info.content.split("\n");
        canvas.save();
        canvas.rotate(-info.rotation, info.x * scale, info.y * scale);
        // Centres the block of lines on y: three lines of 30 px around y = 100 start at 55.
        float top = info.y * scale - lineHeight * lines.length / 2f;
        for (String line : lines) {
            float width = textPaint.measureText(line);
            // The baseline sits at top minus ascent, and each line is centred on x by its own
            // width.
            canvas.drawText(line, info.x * scale - width / 2f, top - metrics.ascent, textPaint);
            top += lineHeight;
        }
        if (!output && info.isSelected) {
            canvas.drawRect(info.bounds.left * scale, info.bounds.top * scale, info.bounds.right * scale, info.bounds.bottom * scale, framePaint);
        }
        canvas.restore();
        // Sets the paint back to the label's unscaled size, not to the size it had before the
        // call.
        textPaint.setTextSize(info.textSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (TextInfo info : textList) {
            drawText(info, canvas, 1f, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = null;
                // Walking from the end makes the topmost label win, and the loop stops at the
                // first hit.
                for (int i = textList.size() - 1; i >= 0 && dragging == null; i--) {
                    TextInfo info = textList.get(i);
                    Matrix rotate = new Matrix();
                    // Turning the touch point by +rotation about the centre undoes the -rotation
                    // used when drawing, so the point can be tested against the unrotated bounds.
                    rotate.setRotate(info.rotation, info.x, info.y);
                    float[] point = {x, y};
                    rotate.mapPoints(point);
                    if (info.bounds.contains(point[0], point[1])) {
                        dragging = info;
                    }
                }
                // A touch on empty space deselects every label.
                for (TextInfo info : textList) {
                    info.isSelected = info == dragging;
                    info.isFocused = info == dragging;
                }
                lastX = x;
                lastY = y;
                invalidate();
                // Returning false when nothing was hit means the rest of the gesture is not
                // delivered here.
                return dragging != null;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null) {
                    // The centre moves by the screen delta as is; the label's rotation does not
                    // affect a move.
                    dragging.x += x - lastX;
                    dragging.y += y - lastY;
                    lastX = x;
                    lastY = y;
                    // bounds must follow the centre, or hit tests and the frame stay at the old
                    // place.
                    updateTextBounds(dragging);
                    invalidate();
                }
                return true;
            // Up, cancel and any other action end the drag but leave the selection as it is.
            default:
                dragging = null;
                return true;
        }
    }

    /**
     * One label: its text, centre (in the layer), colour, size and the rotation it counters.
     */
    public static class TextInfo {
        public String content;
        public float x;
        public float y;
        public int color;
        public float textSize;
        public float baseTextSize;
        public float rotation;
        public boolean isSelected;
        public boolean isFocused;
        public final RectF bounds = new RectF();

        /**
         * baseTextSize keeps the size given at creation; measure and drawing use textSize.
         */
        public TextInfo(String content, float x, float y, int color, float textSize, float rotation, Paint paint) {
            this.content = content;
            this.x = x;
            this.y = y;
            this.color = color;
            this.textSize = textSize;
            this.baseTextSize = textSize;
            this.rotation = rotation;
            measure(content, paint);
        }

        /**
         * Sets the paint to textSize, takes the widest line and the line count, then puts back the
         * paint's earlier size. The box is centred on (x, y). split drops trailing empty strings,
         * so "a\n" counts as one line.
         */
        public void measure(String content, Paint paint) {
            float size = paint.getTextSize();
            paint.setTextSize(textSize);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float width = 0;
            String[] lines = content.split("\n");
            for (String line : lines) {
                width = Math.max(width, paint.measureText(line));
            }
            float height = (metrics.descent - metrics.ascent) * lines.length;
            paint.setTextSize(size);
            bounds.set(x - width / 2f, y - height / 2f, x + width / 2f, y + height / 2f);
        }
    }
}
