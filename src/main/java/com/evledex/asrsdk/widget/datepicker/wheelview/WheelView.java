/*
 * Draws the adapter's texts as rows of equal height, with currentItem centred and the others above
 * and below it, and shifts them all by scrollOffset while a finger drags. On release the offset is
 * turned into a whole number of rows, cleared, and handed to setCurrentItem, which clamps the
 * index and tells the listeners of any change. The row height comes from the text size, and
 * measuring multiplies it by visibleItems to get the view's height.
 */
package com.evledex.asrsdk.widget.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnWheelChangedListener;

/**
 * A vertical picker wheel: shows visibleItems rows of its adapter's texts with the current item in
 * the middle band; dragging scrolls it and it settles on the nearest item when released.
 */
public class WheelView extends View {
    /** The texts a wheel shows. */
    public interface WheelAdapter {
        int getItemsCount();

        CharSequence getItemText(int index);
    }

    /**
     * Callers add and remove listeners directly; setCurrentItem iterates a copy, so a listener may
     * change this list while it is being told.
     */
    public final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private WheelAdapter adapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    private float scrollOffset = 0f;
    private float lastY;
    private Drawable foreground;
    private boolean centerSelected = false;
    private boolean isLeft = false;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // When the new adapter is shorter, the current item moves to its last row, or to 0 when it
        // is empty.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // The measured height depends on the row count, so this needs a new layout rather than
        // just a redraw.
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (clamped to the adapter) and tells the listeners when it changed. */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Clamped: with 12 items, 15 becomes 11 and -2 becomes 0.
        int item = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        int old = currentItem;
        currentItem = item;
        // Any drag offset is dropped so the new item sits exactly in the middle band.
        scrollOffset = 0f;
        invalidate();
        if (old != item) {
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, item);
            }
        }
    }

    public void setWheelBackground(int resId) {
        setBackgroundResource(resId);
    }

    /** Drawn behind the middle band. */
    public void setWheelForeground(int resId) {
        foreground = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /** Marks the middle band, and the current text in it, as selected. */
    public void setCenterSelectedBitmap(boolean selected) {
        centerSelected = selected;
        invalidate();
    }

    /** A left-hand wheel aligns its texts to the right, towards its neighbour. */
    public void setIsLeft(boolean left) {
        isLeft = left;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    private float itemHeight() {
        // 2.4 times the text size: 16 sp at a scaled density of 2 is 32 px of text in a 76.8 px
        // row.
        return textPaint.getTextSize() * 2.4f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows of 76.8 px ask for about 384 px plus padding; resolveSize still keeps to an
        // exact or smaller limit from the parent.
        int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        float h = itemHeight();
        // Top of the middle band, placed so the current row is vertically centred.
        float centerTop = (getHeight() - h) / 2f;
        if (centerSelected && foreground != null) {
            foreground.setBounds(0, (int) centerTop, getWidth(), (int) (centerTop + h));
            foreground.draw(canvas);
        }
        textPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.CENTER);
        // A left wheel draws right-aligned text ending half a row inside its right padding;
        // otherwise the text is centred.
        float x = isLeft ? getWidth() - getPaddingRight() - h / 2 : getWidth() / 2f;
        // One row more than half on each side, so rows sliding in during a drag are already drawn:
        // five visible items give rows current-3 to current+3.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= adapter.getItemsCount()) {
                continue;
            }
            float top = centerTop + (i - currentItem) * h + scrollOffset;
            textPaint.setColor(i == currentItem && centerSelected ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent puts the text's vertical centre on the row's
            // centre.
            canvas.drawText(String.valueOf(adapter.getItemText(i)), x, top + h / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offsets add up across moves and are only turned into rows on release.
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // dragging down by one item height shows the previous item
                int steps = Math.round(-scrollOffset / itemHeight());
                // Reset before setCurrentItem so the rows snap back even when the index stays the
                // same. Dragging up 1.6 rows, an offset of -122.9 px in 76.8 px rows, rounds to 2
                // and moves two items forward.
                scrollOffset = 0f;
                setCurrentItem(currentItem + steps);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
