/*
 * Measures as usual, then narrows a text view that wraps onto several lines to its widest line
 * plus padding, so no empty space is left on the right.
 */
package com.evledex.asrsdk.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * 多行时宽度收缩到最长一行，不留右侧空白。
 */
public class WidthWrapTextView extends AppCompatTextView {

    public WidthWrapTextView(Context context) {
        super(context);
    }

    public WidthWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        // A single line already measures to its text width, and without a layout there is nothing
        // to measure.
        if (layout == null || layout.getLineCount() < 2) {
            return;
        }
        float widest = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            widest = Math.max(widest, layout.getLineWidth(i));
        }
        // For a 300 px measure with lines of 180 and 220 px and 10 px of padding on each side,
        // width is 240, so the view is measured again at most 240 wide.
        int width = (int) Math.ceil(widest) + getCompoundPaddingLeft() + getCompoundPaddingRight();
        if (width < getMeasuredWidth()) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
        }
    }
}
