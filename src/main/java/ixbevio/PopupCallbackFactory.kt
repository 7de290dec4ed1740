package ixbevio

import unnamed.SearchResultAdapter

/**
 * A long press on a live transcript row opens the edit dialog at that row.
 */
class PopupCallbackFactory(private val fragment: AstRecordFragment) : SearchResultAdapter.LongClickListener {
    override fun onLongClick(position: Int) {
        fragment.selectedPosition = position
        fragment.view?.post(fragment.scrollRunnable)
    }
}
