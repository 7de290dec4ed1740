/*
 * EditText that draws ruled lines under its text. After the normal text drawing, onDraw walks down
 * the content from the top padding and draws one horizontal line per laid-out text line. It then
 * keeps adding lines at the default line height until the visible area is filled. Lines are inset
 * from both sides by the line paddings, 30 dp by default, and the text gets a white 12 dp shadow.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.text.Layout;
import android.util.AttributeSet;

import app.scanner.FileUtils;

public class LineEditText extends android.support.v7.widget.AppCompatEditText {

    public Paint linePaint;
    public float linePaddingLeft;
    public float linePaddingRight;

    public Rect textBounds = new Rect();

    public LineEditText(Context context) {
        super(context);
        initViews();
    }

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        linePaddingLeft = FileUtils.dpToPx(30);
        linePaddingRight = FileUtils.dpToPx(30);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(FileUtils.dpToPx(1));
        linePaint.setColor(Color.parseColor("#FFEBEEF4"));
        setShadowLayer(FileUtils.dpToPxRounded(12), 0, 0, Color.WHITE);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout l = getLayout();
        if (l != null && l.getLineCount() > 0) {
            float scrollY = getScrollY();
            float extendedPaddingTop = getExtendedPaddingTop();
            float extendedPaddingBottom = getExtendedPaddingBottom();
            float scrollMax = l.getHeight() - getHeight();
            // Half of the extra line spacing; each stroke is drawn this far above the bottom edge
            // of its line.
            float strokeOffset = getLineSpacingExtra() / 2f;
            int baseline = getLineHeight();
            int right = getRight() - 1;
            // Bottom of the visible area in content coordinates; the bottom padding is left free
            // of lines except when scrolled to the end.
            float lastLineY = getHeight() + scrollY - (scrollY == scrollMax ? 0 : extendedPaddingBottom);
            canvas.save();
            // i tracks the bottom of the current line. Text lines advance it by their laid-out
            // height, while the last line and the empty space after it advance it by
            // getLineHeight.
            for (float i = extendedPaddingTop, count = 0;
                    i <= lastLineY; ) {
                if (count < l.getLineCount()) {
                    if (count == l.getLineCount() - 1) {
                        i += baseline;
                    }else {
                        l.getLineBounds((int) count, textBounds);
                        i += textBounds.height();
                    }
                    count++;
                }else
                    i += baseline;
                    // i - (extra - extra / 2) equals i - extra / 2, so with 8 px of spacing extra
                    // the stroke sits 4 px above the accumulated bottom i.
                    float lineY = i - (getLineSpacingExtra() - strokeOffset);
                canvas.drawLine(linePaddingLeft, lineY, getWidth() - linePaddingRight, lineY, linePaint);
            }
            canvas.restore();
        }
    }


    /**
     * Takes effect on the next redraw.
     */
    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setLinePaddingLeft(int paddingLeft) {
        this.linePaddingLeft = paddingLeft;
    }

    public void setLinePaddingRight(int paddingRight) {
        this.linePaddingRight = paddingRight;
    }
}
