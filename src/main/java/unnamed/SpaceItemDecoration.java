/*
 * RecyclerView decoration that adds a 10 dp gap to the right of every item, the last one included.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
   @Override
   public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // Each of the four parameters throws an exception if it is null.
      Intrinsics.checkNotNullParameter(outRect, "outRect");
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(parent, "parent");
      Intrinsics.checkNotNullParameter(state, "state");
      // The dp value is converted to pixels on each call and truncated to int; the other three
      // sides keep their existing values.
      outRect.right = (int) DensityUtil.dpToPx(10.0F);
   }
}
