/*
 * Draws multi-line text by breaking at any character where the running width passes the view
 * width, rather than at the Layout's word breaks. onDraw takes this path only when the text is
 * non-empty, the Layout doesn't have exactly one line, and its first line is at most three
 * quarters of the view width; otherwise normal TextView drawing runs. Character widths are cached
 * by index in widthCache, and setText and setTextSize clear that cache because either can change
 * those widths.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

public final class NoBreakTextView extends AppCompatTextView {
    /**
     * Maps character index to measured width. It is valid only for the current text and size,
     * which is why both setters clear it.
     */
    public HashMap<Integer, Float> widthCache = new HashMap<>();

    public NoBreakTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoBreakTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onDraw(Canvas canvas) {
        if (this.getLayout() != null) {
            Layout layout = this.getLayout();
            if (layout.getLineCount() != 1 && !TextUtils.isEmpty(this.getText())) {
                if (this.getLayout().getLineWidth(0) > this.getWidth() * 3 / 4) {
                    super.onDraw(canvas);
                    return;
                }
                TextPaint textPaint = this.getPaint();
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float paddingTop = (float) this.getPaddingTop();
                float ascent = fontMetrics.ascent;
                // Ascent is negative, so descent minus ascent is the glyph height. It is scaled by
                // the spacing multiplier, the extra spacing is added, and the result is truncated.
                // Ascent -30, descent 8, multiplier 1 and add 4 give 42px per line.
                int lineHeight = (int) Math.ceil((double) (fontMetrics.descent - ascent));
                float lineSpacingMulti = (float) lineHeight * this.getLayout().getSpacingMultiplier();
                int lineSpacingHeight = (int) (lineSpacingMulti + this.getLayout().getSpacingAdd());
                CharSequence text = this.getText();
                int textLength = text.length();
                // The first baseline sits one ascent below the top padding, 30px below it for
                // ascent -30. Lines are drawn at x 0 and wrap against the full view width.
                float currentlineTop = paddingTop - ascent;
                int start = 0;
                float tempWidth = 0.0F;

                float charWidth;
                for (int i = 0; i < textLength; ++i) {
                    Float cache = this.widthCache.get(i);
                    if (cache == null) {
                        charWidth = textPaint.measureText(this.getText(), i, i + 1);
                        this.widthCache.put(i, charWidth);
                    } else {
                        charWidth = cache;
                    }

                    tempWidth += charWidth;
                    // When character i overflows, the line up to but not including i is drawn.
                    // Character i then starts the next line, with its width as the new running
                    // total.
                    if (tempWidth > ((float) this.getWidth())) {
                        String lineText = this.getText().subSequence(start, i).toString();
                        if (canvas != null) {
                            canvas.drawText(lineText, 0.0F, currentlineTop, textPaint);
                        }

                        currentlineTop += (float) lineSpacingHeight;
                        tempWidth = charWidth;
                        start = i;
                    }

                    // The last character flushes whatever remains from start, so the final partial
                    // line is drawn.
                    if (i == this.getText().length() - 1) {
                        String lineText = this.getText().subSequence(start, this.getText().length()).toString();
                        if (canvas != null) {
                            canvas.drawText(lineText, 0.0F, currentlineTop, textPaint);
                        }
                    }
                }
                return;
            }
        }
        super.onDraw(canvas);
    }

    public void setText(CharSequence text, TextView.BufferType type) {
        // setText runs from the super constructor before the cache is created
        HashMap<Integer, Float> cache = this.widthCache;
        if (cache != null) {
            cache.clear();
        }

        super.setText(text, type);
    }

    /**
     * A new text size changes every character width, so the cached widths are dropped before it
     * applies.
     */
    public void setTextSize(int unit, float size) {
        HashMap<Integer, Float> cache = this.widthCache;
        if (cache != null) {
            cache.clear();
        }

        super.setTextSize(unit, size);
    }
}
