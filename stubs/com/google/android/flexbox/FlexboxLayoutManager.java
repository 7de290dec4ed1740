// Stand-in for Flexbox's com.google.android.flexbox.FlexboxLayoutManager (not served here): lays
// the items out in rows from the left, wrapping to a new row when one is full (FlexWrap 1), and
// spreads each row by the justify-content rule. Only the row direction (0) is laid out.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Places every item in one pass, without the view recycling or scrolling the library has; the flex
 * direction is stored but not used.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int flexDirection;
    /**
     * Starts at 0 (no wrap), so all items stay on one row until setFlexWrap(1) is called, whereas
     * the library's FlexboxLayoutManager(Context) defaults to FlexWrap.WRAP.
     */
    private int flexWrap;
    private int justifyContent;

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            if (flexWrap == 1 && !row.isEmpty() && rowWidth + w > width) {
                layoutRow(row, left, top, width - rowWidth, rowHeight);
                top += rowHeight;
                row.clear();
                rowWidth = 0;
                rowHeight = 0;
            }
            row.add(view);
            rowWidth += w;
            rowHeight = Math.max(rowHeight, getDecoratedMeasuredHeight(view));
        }
        if (!row.isEmpty()) layoutRow(row, left, top, width - rowWidth, rowHeight);
    }

    private void layoutRow(List<View> row, int left, int top, int free, int height) {
        int n = row.size();
        float x = left;
        float gap = 0;
        if (free > 0) {
            switch (justifyContent) {
                case 1: x += free; break;                                      // FLEX_END
                case 2: x += free / 2f; break;                                 // CENTER
                case 3: gap = n > 1 ? free / (float) (n - 1) : 0; break;       // SPACE_BETWEEN
                case 4: gap = free / (float) n; x += gap / 2; break;           // SPACE_AROUND
                case 5: gap = free / (float) (n + 1); x += gap; break;         // SPACE_EVENLY
                default: break;                                                // FLEX_START
            }
        }
        for (View view : row) {
            int w = getDecoratedMeasuredWidth(view);
            layoutDecoratedWithMargins(view, (int) x, top, (int) x + w, top + getDecoratedMeasuredHeight(view));
            x += w + gap;
        }
    }
}
