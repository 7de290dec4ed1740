/*
 * Gives each item of a RecyclerView zero offsets on all four sides, so spacing comes only from the
 * items' own margins.
 */
package app.scanner

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class NoOffsetItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.apply {
            top = 0
            left = 0
            right = 0
            bottom = 0
        }
    }

}
