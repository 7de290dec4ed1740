package unnamed

import android.widget.TextView

/**
 * What the AI result panels (text tidy, minutes) share: the text showing generation progress, a
 * reload of their state, the record's "AI result seen" flag, and release of what they hold.
 */
open class BaseAiView {
    var progressTextView: TextView? = null

    fun initProgressText(view: TextView) {
        progressTextView = view
    }

    fun bindProgressText(view: TextView) {
        progressTextView = view
    }

    fun refreshBase() {
        refreshState()
    }

    open fun refreshState() {
    }

    fun saveAiRecordFlag(fileId: String, type: Int) {
        AstUtils.saveAiRecordFlag(fileId, type)
    }

    open fun release() {
        progressTextView = null
    }
}
