/*
 * Caps the search dialog's result list at the window height minus the heights of the email
 * description, search and matched-count views, so those views must already be measured. If the
 * dialog has no window, nothing changes.
 */
package app.scanner

import android.support.constraint.ConstraintLayout

class SearchListLayoutRunnable(val host: SearchUserDialog): Runnable{
    override fun run() {
        host.window?.run {
            var height = attributes.height
            height -= host.emailDescView.height
            height -= host.searchView.height
            height -= host.matchedCountView.height
            val layoutParam = host.resultList.layoutParams as ConstraintLayout.LayoutParams
            layoutParam.matchConstraintMaxHeight = height
            host.resultList.layoutParams = layoutParam
        }
    }
}
