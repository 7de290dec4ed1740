package app.scanner

import android.support.constraint.ConstraintLayout

class SearchListLayoutRunnable(val host: SearchUserDialog): Runnable{
    /**
     * Gives the list whatever window height remains after the description, search view and count
     * text. For example, 1000 - 80 - 120 - 60 gives 740.
     */
    override fun run() {
        host.window?.run {
            var height = attributes.height
            height -= host.tvEmailDesc.height
            height -= host.searchView.height
            height -= host.tvSearchMatchedCount.height
            val layoutParam = host.rvSearchList.layoutParams as ConstraintLayout.LayoutParams
            layoutParam.N = height
            host.rvSearchList.layoutParams = layoutParam
        }
    }
}
