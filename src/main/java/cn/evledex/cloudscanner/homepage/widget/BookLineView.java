/*
 * Draws a row of white pill-shaped bars, 12 dp wide and 3 dp apart, across the whole view, placed
 * so that one bar sits exactly at the horizontal centre.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.scanner.FileUtils;

public class BookLineView extends View {

    public Paint paint;
    public RectF rect;

    //线条宽度
    public float lineWidth;
    //线条间隙
    public float lineGap;

    public BookLineView(Context context) {
        super(context);
        initPaint();
    }

    public BookLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BookLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        rect = new RectF();
        lineWidth = FileUtils.dpToPx(12);
        lineGap = FileUtils.dpToPx(3);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the height, rounded down by integer division (a height of 25 gives 12), gives each
        // bar round ends.
        float rx = getHeight() / 2;
        float leftGap = lineWidth / 2f;
        // Starts at the left edge of the centred bar and steps back by one pitch until reaching 0
        // or less. For example, at width 100 px with 12 px bars and a 3 px gap, 44 becomes 29, 14,
        // then -1, and bars are drawn at -1, 14, 29, 44 (the centred one, 44–56), and onward while
        // below 100.
        float startX = getWidth() / 2 - leftGap;

        while (startX > 0) {
            startX -= (lineWidth + lineGap);
        }

        float x = startX;
        while (x < getWidth()) {
            rect.set(x, 0, x + lineWidth, getHeight());
            canvas.drawRoundRect(rect, rx, rx, paint);
            x += (lineWidth + lineGap);
        }
    }
}
