// Stand-in for com.xiaofeng.flowlayoutmanager.FlowLayoutManager (not served here): lays the items
// out in rows, wrapping when a row is full, each row aligned left, right or centred.
package com.xiaofeng.flowlayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private Alignment alignment = Alignment.LEFT;

    public FlowLayoutManager setAlignment(Alignment alignment) {
        this.alignment = alignment;
        requestLayout();
        return this;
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
            if (!row.isEmpty() && rowWidth + w > width) {
                layoutRow(row, top, width - rowWidth);
                top += rowHeight;
                row.clear();
                rowWidth = 0;
                rowHeight = 0;
            }
            row.add(view);
            rowWidth += w;
            rowHeight = Math.max(rowHeight, getDecoratedMeasuredHeight(view));
        }
        if (!row.isEmpty()) layoutRow(row, top, width - rowWidth);
    }

    private void layoutRow(List<View> row, int top, int free) {
        int x = getPaddingLeft();
        if (alignment == Alignment.RIGHT) x += Math.max(free, 0);
        else if (alignment == Alignment.CENTER) x += Math.max(free, 0) / 2;
        for (View view : row) {
            int w = getDecoratedMeasuredWidth(view);
            layoutDecoratedWithMargins(view, x, top, x + w, top + getDecoratedMeasuredHeight(view));
            x += w;
        }
    }
}
