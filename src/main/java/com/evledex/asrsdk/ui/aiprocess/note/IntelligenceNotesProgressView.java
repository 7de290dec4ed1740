/*
 * Draws a circular progress indicator: a full light-gray ring as the track, a blue arc over it
 * that starts at 12 o'clock and sweeps clockwise by progress/100 of a full turn, and the
 * percentage centered as bold text. setProgress stores the value and calls invalidate, which
 * schedules onDraw. The paints and the arc bounds are built lazily on first access. The bounds
 * take the view's size at that moment and then stay fixed. onMeasure forces a square so the ring
 * is a circle rather than an ellipse.
 */
package com.evledex.asrsdk.ui.aiprocess.note;

import kotlin.LazyKt;
import kotlin.Lazy;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;


public final class IntelligenceNotesProgressView extends View {
    public final Lazy grayPaintLazy;
    public final Lazy percentPaintLazy;
    public int progress;
    public final Lazy rectFLazy;
    public final Lazy ringPaintLazy;
    /**
     * Stroke thickness in pixels (4 dp), shared by both ring paints and by the inset of the arc
     * bounds.
     */
    public final float strokeWidth = dpToPx(4.0f);

    public IntelligenceNotesProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Paints and bounds are created lazily on first use
        this.ringPaintLazy = LazyKt.lazy(() -> createRingPaint(this));
        this.grayPaintLazy = LazyKt.lazy(() -> createGrayPaint(this));
        this.percentPaintLazy = LazyKt.lazy(() -> createPercentPaint(this));
        this.rectFLazy = LazyKt.lazy(() -> createRectF(this));
    }

    /**
     * Scales by the screen density, e.g. with density 3.0 the 4 dp stroke becomes 12 px.
     */
    public final float dpToPx(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    private final Paint getGrayPaint() {
        return (Paint) this.grayPaintLazy.getValue();
    }

    private final Paint getPercentPaint() {
        return (Paint) this.percentPaintLazy.getValue();
    }

    private final Paint getRingPaint() {
        return (Paint) this.ringPaintLazy.getValue();
    }

    private final RectF getRectF() {
        return (RectF) this.rectFLazy.getValue();
    }

    /**
     * The value is stored as given. onDraw maps it linearly, so 50 gives a 180-degree sweep and
     * the label "50%".
     */
    public final void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The int is divided by a float, so there is no integer truncation; progress 25 gives 0.25
        // × 360 = 90 degrees.
        float sweepAngle = (this.progress / 100.0f) * 360.0f;
        String percentText = this.progress + "%";
        // Full glyph box height; top is negative (above the baseline) and bottom positive.
        float textHeight = getPercentPaint().getFontMetrics().bottom - getPercentPaint().getFontMetrics().top;
        if (canvas != null) {
            // Because of center alignment, x is the text's midpoint. The y value centers the glyph
            // box and converts its top edge to a baseline: height 200, top -20, bottom 5 gives
            // textHeight 25 and y = 87.5 + 20 = 107.5.
            canvas.drawText(percentText, getWidth() / 2.0f, ((getHeight() - textHeight) / 2.0f) - getPercentPaint().getFontMetrics().top, getPercentPaint());
        }
        if (canvas != null) {
            // The full gray circle is drawn before the colored arc so the arc paints over it.
            canvas.drawArc(getRectF(), 0.0f, 360.0f, false, getGrayPaint());
        }
        if (canvas != null) {
            // Angle -90 puts the start at the top, and a positive sweep runs clockwise.
            canvas.drawArc(getRectF(), -90.0f, sweepAngle, false, getRingPaint());
        }
    }

    // Keeps the view square, using the smaller of the two default sizes
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = View.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The smaller side wins. A 300×200 default size becomes 200×200.
        if (width >= height) {
            setMeasuredDimension(height, height);
        } else {
            setMeasuredDimension(width, width);
        }
    }

    /**
     * Stroke style outlines the arc instead of filling a pie wedge.
     */
    private static Paint createRingPaint(IntelligenceNotesProgressView intelligenceNotesProgressView) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#467BFF"));
        paint.setTextSize(intelligenceNotesProgressView.dpToPx(20.0f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(intelligenceNotesProgressView.strokeWidth);
        return paint;
    }

    private static Paint createGrayPaint(IntelligenceNotesProgressView intelligenceNotesProgressView) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#EEEFF3"));
        paint.setTextSize(20.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(intelligenceNotesProgressView.strokeWidth);
        return paint;
    }

    /**
     * Center alignment lets onDraw pass the view's horizontal center as the text x.
     */
    private static Paint createPercentPaint(IntelligenceNotesProgressView intelligenceNotesProgressView) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(intelligenceNotesProgressView.dpToPx(18.0f));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        return paint;
    }

    private static RectF createRectF(IntelligenceNotesProgressView intelligenceNotesProgressView) {
        // Each edge is inset by the full stroke width, so a centered stroke stays inside the view.
        // A 200 px view with a 12 px stroke gives bounds 12..188.
        return new RectF(0.0f + intelligenceNotesProgressView.strokeWidth, 0.0f + intelligenceNotesProgressView.strokeWidth, intelligenceNotesProgressView.getWidth() - intelligenceNotesProgressView.strokeWidth, intelligenceNotesProgressView.getHeight() - intelligenceNotesProgressView.strokeWidth);
    }
}
