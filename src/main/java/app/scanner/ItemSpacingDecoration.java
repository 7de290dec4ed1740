/*
 * Gives every RecyclerView item a 15dp inset on the left and right and a 24dp gap below, with no
 * top offset.
 */
package app.scanner;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;


public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            Intrinsics.checkNotNullParameter(outRect, "outRect");
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(state, "state");
            outRect.left = AppUtils2.dpToPxRounded(15.0f);
            outRect.right = AppUtils2.dpToPxRounded(15.0f);
            // With a zero top offset, the first item sits flush with the list's top edge.
            outRect.top = 0;
            outRect.bottom = AppUtils2.dpToPxRounded(24.0f);
        }
    }
