/*
 * Draws a rectangle outline in grey, with solid L-shaped corners 18 dp long and 2 dp thick and
 * with dashed edges 1 dp thick between them. Each dashed edge stops one dash length short of the
 * corner arms, leaving a gap there.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.scanner.FileUtils;

/**
 * Only the context-plus-attributes constructor exists, which is the one used when the view is
 * inflated from XML.
 */
public final class DashedRectView extends View {

    public int dashColor;
    public float dashLength;
    public float dashStroke;
    public final Paint dashPaint;

    public int cornerColor;
    public float cornerLength;
    public float cornerStroke;
    public final Paint cornerPaint;

    public DashedRectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Colours and stroke widths are copied into the paints below, so changing these fields
        // later has no effect on them. dashLength, cornerLength and cornerStroke are read again in
        // onDraw and do move the lines.
        dashColor = Color.parseColor("#86919A");
        dashStroke = FileUtils.dpToPx(1);
        dashLength = FileUtils.dpToPx(8);
        cornerColor = Color.parseColor("#86919A");
        cornerStroke = FileUtils.dpToPx(2);
        cornerLength = FileUtils.dpToPx(18);

        dashPaint = new Paint();
        dashPaint.setColor(dashColor);
        dashPaint.setStrokeWidth(dashStroke);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Dash and gap are both dashLength long, starting at phase 0.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, (float) dashLength}, 0));

        cornerPaint = new Paint();
        cornerPaint.setColor(cornerColor);
        cornerPaint.setStrokeWidth(cornerStroke);
        cornerPaint.setStrokeCap(Paint.Cap.ROUND);
        // drawLine ignores the paint style, so FILL does not matter; the round caps soften the
        // ends of the corner arms.
        cornerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on their line, so insetting by half the corner stroke keeps the 2 dp
        // arms fully inside the bounds.
        float halfCornerStrokeWidth = cornerStroke / 2;
        if (canvas != null) {
            // Top dashed edge. At a density of 1 and a width of 300 px, it runs from x = 1 + 18 +
            // 8 = 27 to 300 - 18 - 8 - 1 = 273.
            canvas.drawLine(halfCornerStrokeWidth + cornerLength + dashLength, halfCornerStrokeWidth, getWidth() - cornerLength - dashLength - halfCornerStrokeWidth, halfCornerStrokeWidth, dashPaint);
        }
        if (canvas != null) {
            canvas.drawLine(halfCornerStrokeWidth, cornerLength + dashLength + halfCornerStrokeWidth, halfCornerStrokeWidth, getHeight() - cornerLength - dashLength - halfCornerStrokeWidth, dashPaint);
        }
        if (canvas != null) {
            canvas.drawLine(getWidth() - halfCornerStrokeWidth, cornerLength + dashLength + halfCornerStrokeWidth, getWidth() - halfCornerStrokeWidth, getHeight() - cornerLength - dashLength - halfCornerStrokeWidth, dashPaint);
        }
        if (canvas != null) {
            canvas.drawLine(halfCornerStrokeWidth + cornerLength + dashLength, getHeight() - halfCornerStrokeWidth, getWidth() - cornerLength - dashLength - halfCornerStrokeWidth, getHeight() - halfCornerStrokeWidth, dashPaint);
        }
        if (canvas != null) {
            // Each corner is drawn as two arms meeting at the inset point, for example (half,
            // half) at the top left.
            canvas.drawLine(halfCornerStrokeWidth, halfCornerStrokeWidth, halfCornerStrokeWidth, cornerLength + halfCornerStrokeWidth, cornerPaint);
        }
        if (canvas != null) {
            canvas.drawLine(halfCornerStrokeWidth, halfCornerStrokeWidth, cornerLength + halfCornerStrokeWidth, halfCornerStrokeWidth, cornerPaint);
        }
        if (canvas != null) {
            canvas.drawLine(getWidth() - cornerLength - halfCornerStrokeWidth, halfCornerStrokeWidth, getWidth() - halfCornerStrokeWidth, halfCornerStrokeWidth, cornerPaint);
        }
        if (canvas != null) {
            canvas.drawLine(getWidth() - halfCornerStrokeWidth, halfCornerStrokeWidth, getWidth() - halfCornerStrokeWidth, cornerLength + halfCornerStrokeWidth, cornerPaint);
        }
        if (canvas != null) {
            canvas.drawLine(halfCornerStrokeWidth, getHeight() - cornerLength - halfCornerStrokeWidth, halfCornerStrokeWidth, getHeight() - halfCornerStrokeWidth, cornerPaint);
        }
        if (canvas != null) {
            canvas.drawLine(halfCornerStrokeWidth, getHeight() - halfCornerStrokeWidth, cornerLength + halfCornerStrokeWidth, getHeight() - halfCornerStrokeWidth, cornerPaint);
        }
        if (canvas != null) {
            canvas.drawLine(getWidth() - halfCornerStrokeWidth, getHeight() - cornerLength - halfCornerStrokeWidth, getWidth() - halfCornerStrokeWidth, getHeight() - halfCornerStrokeWidth, cornerPaint);
        }
        if (canvas != null) {
            canvas.drawLine(getWidth() - cornerLength - halfCornerStrokeWidth, getHeight() - halfCornerStrokeWidth, getWidth() - halfCornerStrokeWidth, getHeight() - halfCornerStrokeWidth, cornerPaint);
        }
    }
}
