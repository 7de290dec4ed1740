/*
 * Adds spacing above each grid item except those in the first row.
 */
package app.scanner

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

class TagSpaceDecoration(val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        // With three spans, positions 0 to 2 get 0 and position 3 onward gets 9dp; an unplaced
        // view (position -1) also gets 0.
        outRect.top = if (pos >= layoutManager.spanCount) FileUtils.dpToPxRounded(9f) else 0
    }
}
