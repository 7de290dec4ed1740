/*
 * Adds a fixed top gap between list items in a RecyclerView.
 */
package app.scanner;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 除第一项外，在每一项顶部留出间距。
 */

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The item at adapter position 0 gets no top gap, and the other sides of outRect are left
        // as passed in.
        if (parent.getChildPosition(view) != 0) {
            outRect.top = spacing;
        }
    }
}
