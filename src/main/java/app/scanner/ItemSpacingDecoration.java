package app.scanner;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import unnamed.of2;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            of2.f(outRect, "outRect");
            of2.f(view, "view");
            of2.f(parent, "parent");
            of2.f(state, "state");
            // Every item gets 15dp side insets and 24dp below with none above, so items are 24dp
            // apart.
            outRect.left = AppUtils2.dpToPxRounded(15.0f);
            outRect.right = AppUtils2.dpToPxRounded(15.0f);
            outRect.top = 0;
            outRect.bottom = AppUtils2.dpToPxRounded(24.0f);
        }
    }
