/*
 * Draws horizontal rules beneath the text of a TextView, like lined notepaper. The constructors
 * create the reusable bounds rect and call init, which sets up the paint, the side insets and a
 * text shadow. onDraw lets the TextView draw its text first. It then walks down from the top
 * padding, placing rules by the layout's line bounds and then at the fixed line height until the
 * visible bottom, so blank space below the text is ruled too.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

import app.scanner.FileUtils;

public class LineTextView extends AppCompatTextView {

    public Paint linePaint;
    /**
     * Reused by onDraw for each line's bounds, so the draw loop allocates no Rect per line.
     */
    public Rect lineBounds;

    /**
     * Insets in pixels; init sets both to 30dp, and the setters overwrite them.
     */
    public float linePaddingLeft, linePaddingRight;   //左右距离

    public LineTextView(Context context) {
        super(context);

        lineBounds = new Rect();
        init();
    }

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        lineBounds = new Rect();
        init();
    }

    public LineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        lineBounds = new Rect();
        init();
    }

    /**
     * Runs in every constructor after lineBounds exists. The 1dp rule width, the rule colour and
     * the 30dp insets are defaults. The white shadow has zero offset and a 12dp radius and applies
     * to the text glyphs, not to the rules.
     */
    public final void init() {
        linePaddingLeft = FileUtils.dpToPx(30.0F);
        linePaddingRight = FileUtils.dpToPx(30.0F);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(FileUtils.dpToPx(1.0F));  //设置画笔宽度
        linePaint.setColor(Color.parseColor("#FFEBEEF4"));

        setShadowLayer(FileUtils.dpToPxRounded(12.0F), 0, 0, Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() <= 0) return;

        final float scrollY = getScrollY();
        final float paddingTop = getExtendedPaddingTop();
        final float paddingBottom = getExtendedPaddingBottom();
        final float layoutHeight = layout.getHeight() - getHeight();
        final float extraSpace = getLineSpacingExtra() / 2;    // 1/2额外间距
        final int lineHeight = getLineHeight();
        getRight();

        // Lowest y a rule may reach, in canvas coordinates that include the scroll offset. Bottom
        // padding is kept clear unless scrollY equals the layout height minus the view height; in
        // that case rules run to the view's bottom edge.
        final float bottom = scrollY + getHeight() - (scrollY != layoutHeight ? paddingBottom : 0);

        float baseline = paddingTop;

        canvas.save();
        // Each text line but the last advances by its own bounds height. The last line and the
        // blank space below it advance by the line height, so every line gets a rule.
        for (int i = 0; baseline <= bottom; i++) {
            if (i < layout.getLineCount() - 1) {
                layout.getLineBounds(i, lineBounds);
                baseline += lineBounds.height();
            } else {
                baseline += lineHeight;
            }

            // Places each rule half the extra line spacing above the running line bottom. With 8px
            // of extra spacing the rule sits 4px above it, midway through the gap.
            float startY = baseline - (getLineSpacingExtra() - extraSpace);
            canvas.drawLine(linePaddingLeft, startY, getWidth() - linePaddingRight, startY, linePaint);
        }
        canvas.restore();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    /**
     * Takes pixels, not dp, and only stores the value, so the rule moves on the next draw.
     */
    public void setLinePaddingLeft(int linePaddingLeft) {
        this.linePaddingLeft = linePaddingLeft;
    }

    public void setLinePaddingRight(int linePaddingRight) {
        this.linePaddingRight = linePaddingRight;
    }
}
