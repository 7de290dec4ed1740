package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
   @Override
   public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      of2.e(outRect, "outRect");
      of2.e(view, "view");
      of2.e(parent, "parent");
      of2.e(state, "state");
      // Only the right edge gets a gap, 10dp converted to pixels. The other offsets are left as
      // given.
      outRect.right = DensityUtil.dpToPx(10.0F);
   }
}
