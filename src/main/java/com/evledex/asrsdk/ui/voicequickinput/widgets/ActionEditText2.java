/*
 * Keeps a marked text offset and, after the normal text drawing, draws a vertical line over that
 * offset's line box, so a spot stays visible even while the cursor is not. markPosition sets and
 * clamps the offset, clearMark turns it off with -1, and both redraw.
 */
package com.evledex.asrsdk.ui.voicequickinput.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * The voice shorthand note. While a recording runs its cursor is hidden, so the place where the
 * recognised text goes is marked with a caret line of its own (markPosition / clearMark).
 */
public class ActionEditText2 extends AppCompatEditText {
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int markedPosition = -1;

    public ActionEditText2(Context context) {
        this(context, null);
    }

    public ActionEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setColor(0xFF4177FA);
        // The line is 2 dp wide: 6 px on a density-3 screen.
        markPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public String getContent() {
        return getText() == null ? "" : getText().toString();
    }

    public void markPosition(int position) {
        // Clamped into 0 to length: on a 10-character text, 15 becomes 10 and -3 becomes 0, so the
        // line can sit after the last character.
        markedPosition = Math.max(0, Math.min(position, length()));
        invalidate();
    }

    public void clearMark() {
        markedPosition = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        // The text may have shrunk since markPosition, and there is no layout before the first
        // layout pass.
        if (markedPosition < 0 || layout == null || markedPosition > length()) {
            return;
        }
        int line = layout.getLineForOffset(markedPosition);
        // Layout coordinates start inside the padding, so the left and top paddings convert them
        // to view coordinates.
        float x = layout.getPrimaryHorizontal(markedPosition) + getCompoundPaddingLeft();
        float top = layout.getLineTop(line) + getExtendedPaddingTop();
        float bottom = layout.getLineBottom(line) + getExtendedPaddingTop();
        canvas.drawLine(x, top, x, bottom, markPaint);
    }
}
