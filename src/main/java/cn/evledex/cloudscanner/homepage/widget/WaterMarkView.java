/*
 * Tiles a text watermark across the view, rotated about its center. WaterMarkView only forwards
 * work: setupWaterMark copies content, color, size and alpha from a WaterMark into its Painter and
 * requests a redraw, and onDraw passes the canvas and current size to Painter.drawWatermark.
 * Painter holds the paint and the text's measured width, height and baseline offset, which
 * setContent recomputes on every call so the tiling steps match the current text.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.scanner.WaterMark;
import app.scanner.AppUtils2;

public final class WaterMarkView
extends View {
    public Painter painter = new Painter();

    public WaterMarkView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WaterMarkView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.painter.drawWatermark(canvas, this.getWidth(), this.getHeight());
    }

    public final void setupWaterMark(WaterMark waterMark) {
        Painter painter = this.painter;
        String content = waterMark.getContent();
        painter.setContent(content, waterMark.getColor(), waterMark.getTextSize(), waterMark.getAlpha());
        this.invalidate();
    }

    public static final class Painter {
        public float textWidth; // Width of text
        public float textHeight; // Height of text
        public float baselineOffset; // Baseline offset of text
        public TextPaint textPaint = new TextPaint(1);
        public float alpha = 100.0f;// Color alpha, 0-255.
        public int color = Color.BLUE;// Color of text
        public float textSize = AppUtils2.dpToPx(27.0f);// Size of text
        public float angle = -45.0f; // Angle of rotation
        public String text = ""; // Content of watermark
        public Matrix matrix = new Matrix();
        public float horizontalGap = AppUtils2.dpToPx(30.0f); // Horizontal space between two texts.
        public float verticalGap = AppUtils2.dpToPx(20.0f); // Vertical space between two texts.

        public Painter() {
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            this.setContent(this.text, this.color, this.textSize, this.alpha);
        }

        public final void drawWatermark(Canvas canvas, float width, float height) {
            // Empty text returns before canvas.save, so no saved state is left unrestored.
            if (TextUtils.isEmpty(this.text)) return;
            int saveCount = canvas.save();
            double absAngle = Math.abs((double) this.angle);
            double widthD = width;
            double heightD = height;
            double cos = Math.cos(Math.toRadians(absAngle));
            double sin = Math.sin(Math.toRadians(absAngle));
            float two = 2;
            // 旋转后需要铺满的区域的一半高度和一半宽度
            float centerY = height / two;
            // Half the extent the rotated grid must span to still cover the view. Using the
            // absolute angle makes the result the same for either rotation direction: for a 100 x
            // 100 view at -45 degrees, cos and sin are about 0.707, so halfRangeY is about (141.4
            // + 141.4) / 2 = 141.4 and rows run from about -91.4 to 191.4.
            float halfRangeY = (float) (heightD / cos + widthD / sin) / two;
            float y = centerY - halfRangeY;
            float centerX = width / two;
            float halfRangeX = (float) (widthD / cos + heightD / sin) / two;
            float startX = centerX - halfRangeX;
            float endY = centerY + halfRangeY;
            float endX = centerX + halfRangeX;
            this.matrix.reset();
            // Moving the center to the origin, rotating, then moving back makes the rotation turn
            // about the view center; the matrix is reset and reused on each draw.
            this.matrix.preTranslate(-width / 2.0f, -height / 2.0f);
            this.matrix.postRotate(this.angle);
            this.matrix.postTranslate(width / 2.0f, height / 2.0f);
            canvas.concat(this.matrix);
            // 相邻两行错开排列
            boolean alignedRow = true;
            for (; y < endY; y += this.textHeight + this.verticalGap) {
                float x;
                if (alignedRow) {
                    x = startX;
                } else {
                    // Every other row starts two thirds of a text width further right.
                    x = this.textWidth * two / 3 + startX;
                }
                alignedRow = !alignedRow;
                for (; x < endX; x += this.textWidth + this.horizontalGap) {
                    // baselineOffset moves the baseline down so the top of the text's font box
                    // sits at y.
                    canvas.drawText(this.text, x, this.baselineOffset + y, this.textPaint);
                }
            }
            canvas.restoreToCount(saveCount);
        }

        public final void setContent(String text, int color, float textSize, float alpha) {
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            this.textPaint.setColor(color);
            this.textPaint.setTextSize(AppUtils2.dpToPx(textSize));
            this.textPaint.setAlpha((int) alpha);
            this.text = text;
            Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
            this.textWidth = this.textPaint.measureText(text);
            this.textHeight = fontMetrics.bottom - fontMetrics.top;
            // -top is positive because the font metrics' top lies above the baseline.
            this.baselineOffset = -fontMetrics.top;
        }
    }

}
