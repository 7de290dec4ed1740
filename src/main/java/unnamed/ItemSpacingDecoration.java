/*
 * Adds a 25 dp top gap above every list row from adapter position 3 onward, leaving the first
 * three rows flush.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @desc : 从第四项起在顶部加上固定的间距
 */
public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public int offset;
    public Context context;

    public ItemSpacingDecoration(int offset, Context context) {
        this.offset = offset;
        this.context = context;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position yields -1 and so gets no gap; only the top inset is set.
        outRect.top = position >= 3 ? (int) DensityUtil.dp2px(25.0F) : 0;
    }
}
