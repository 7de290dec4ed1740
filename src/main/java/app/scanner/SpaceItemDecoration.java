/*
 * Spaces RecyclerView items by giving each one half the gap on its left and right, so neighbours
 * add up to a full gap, and a full gap below.
 */
package app.scanner;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 间隔
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = outRect.left = space / 2;
        outRect.bottom = space;
    }
}
