/*
 * Drives a panel that shows AI-generated order text for one file in one of three states: progress,
 * content or failed. applyEntry routes each incoming entry by its status into showFailed,
 * showProgress or refreshProgress, and refreshProgress renders the content after a short delay
 * with a leading indent and any search highlights. Search goes through a lazily created
 * KeywordHighlighter, whose match callback re-renders the text, updates the counter and scrolls to
 * the current match. A soft-keyboard listener and the OrderEventListener keep the search input,
 * the search/edit bar and the host's bottom bar in step. Regenerate and edit requests go back to
 * the listener with the code 2.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.text.Spannable
import android.text.style.LeadingMarginSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.ast.ResultVoice.AiTranslateResultEntity
import com.evledex.asrsdk.ui.aiprocess.note.IntelligenceNotesProgressView
import com.evledex.asrsdk.ui.dialog.AstDeleteConfirmDialog

class AiOrderPanel(
    view: View,
    entry: AiTranslateResultEntity?,
    appFileId: String,
    listener: OrderEventListener
) : BaseAiView() {

    val rootView: View
    var entry: AiTranslateResultEntity?
    var fileId: String
    val listener: OrderEventListener
    val context: Context

    val defaultRemainder: Int
    val progressLayout: View
    val progressView: IntelligenceNotesProgressView
    val progressDesc: TextView
    val progressText: TextView by lazy {
        rootView.findViewById(R.id.tvOrderProgressText)
    }

    val contentScroll: NestedScrollView
    val searchAndEditLayout: View
    val contentLayout: View
    val failedLayout: View
    val regenerateText: TextView

    val regenerateLayout: View
    val contentText: TextView
    val editLayout: View
    val searchLayout: View
    val searchIcon: ImageView
    val searchText: TextView
    val inputEdit: EditText
    val cancelText: TextView
    val searchInputView: View
    val searchIndexLayout: View
    val prevButton: ImageView
    val nextButton: ImageView
    val findCountText: TextView
    val clearButton: ImageView

    val searchController: KeywordHighlighter by lazy {
        KeywordHighlighter()
    }
    @JvmField
    var inputVisible: Boolean = true
    /**
     * Mirrors the status of the last applied entry and falls back to 3 when the entry or its
     * status is null; once it is 1, applyEntry ignores later successful entries.
     */
    var orderStatus: Int = 3

    var generating: Boolean = false

    /**
     * Lazy because contentText is only assigned in init. The span indents the first line of each
     * paragraph by the measured width of AsrConfig.sectionSpace in the content text's paint, and
     * indents the other lines by 0.
     */
    val indentSpan: LeadingMarginSpan.Standard by lazy {
        val width = contentText.paint.measureText(AsrConfig.sectionSpace).toInt()
        LeadingMarginSpan.Standard(width, 0)
    }

    var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener?

    init {
        val rlAiOrderView: View = view

        rootView = rlAiOrderView
        this.entry = entry
        this.fileId = appFileId
        this.listener = listener
        context = rlAiOrderView.context

        progressLayout = rlAiOrderView.findViewById(R.id.rlOrderProgressLayout)
        progressView = rlAiOrderView.findViewById(R.id.orderProgressView)
        progressDesc = rlAiOrderView.findViewById(R.id.tvOrderProgressDesc)
        // Read once at construction and used whenever an entry carries no remainder.
        defaultRemainder = listener.getOrderEstimate()



        contentScroll = rlAiOrderView.findViewById(R.id.rlOrderScrollView)

        searchAndEditLayout = rlAiOrderView.findViewById(R.id.llOrderSearchAndEdit)
        contentLayout = rlAiOrderView.findViewById(R.id.rlOrderContent)

        failedLayout = rlAiOrderView.findViewById(R.id.ll_order_failed)
        regenerateText = rlAiOrderView.findViewById(R.id.tv_order_regenerate)
        regenerateText.setOnClickListener { this.onRegenerateTextClick(it) }
        regenerateLayout = rlAiOrderView.findViewById(R.id.llAiOrderRegenerateView)
        regenerateLayout.setOnClickListener { this.onRegenerateViewClick(it) }
        contentText = rlAiOrderView.findViewById(R.id.tv_order)
        editLayout = rlAiOrderView.findViewById(R.id.llAiOrderEdit)
        editLayout.setOnClickListener { this.onEditClick(it) }
        searchLayout = rlAiOrderView.findViewById(R.id.llAiOrderSearch)
        searchLayout.setOnClickListener { this.onSearchToggleClick(it) }
        searchIcon = rlAiOrderView.findViewById(R.id.ivAiOrderSearch)
        searchText = rlAiOrderView.findViewById(R.id.tvAiOrderSearchText)
        inputEdit = rlAiOrderView.findViewById(R.id.et_order_input)
        inputEdit.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            this.onSearchAction(
                v, actionId, event
            )
        }
        cancelText = rlAiOrderView.findViewById(R.id.tv_order_cancel)
        cancelText.setOnClickListener { this.onCancelSearchClick(it) }
        searchInputView = rlAiOrderView.findViewById(R.id.aiOrderSearchInputView)
        searchIndexLayout = rlAiOrderView.findViewById(R.id.rl_ai_order_search_index)
        prevButton = rlAiOrderView.findViewById(R.id.iv_ai_order_search_prev)
        nextButton = rlAiOrderView.findViewById(R.id.iv_ai_order_search_next)
        findCountText = rlAiOrderView.findViewById<TextView>(R.id.tv_ai_order_search_find_count)
        clearButton = rlAiOrderView.findViewById(R.id.iv_order_clear)
        clearButton.setOnClickListener { this.onClearInputClick(it) }


        searchController.setListener(object : MatchListener {
            override fun onMatchChanged(index: Int, total: Int) {
                renderContent()
                findCountText.text = String.format("%d/%d", index + 1, total)
                val line = KeywordHighlighter.getLineRect(
                    contentText,
                    searchController.matchIndexes.get(index)
                )
                contentScroll.scrollTo(line.centerX(), line.centerY() - 30)
            }
        })

        prevButton.setOnClickListener { this.onPrevMatchClick(it) }
        nextButton.setOnClickListener { this.onNextMatchClick(it) }


        // Runs in the constructor, so the initial entry's status already decides which of the
        // three layouts is visible.
        applyEntry(this.entry)
        bindProgressText(progressText)


        // The cast throws ClassCastException if the view's context is not an Activity. Judging by
        // what they toggle, the first callback handles the keyboard appearing and the second
        // handles it disappearing.
        keyboardListener = ViewExtensionsKt.setOnSoftInputShowListener(context as Activity, {
            if (inputVisible) {
                searchInputView.visibility = View.VISIBLE
            }
            // The bars are switched only while the listener reports the order page as selected, so
            // other pages' bottom bars are left alone.
            if (listener.isOrderPageSelected()) {
                searchAndEditLayout.visibility = View.GONE
                listener.setBottomBarVisible(false)
            }
        }, {
            if (inputVisible) {
                searchInputView.visibility = View.GONE
            }
            if (listener.isOrderPageSelected()) {
                searchAndEditLayout.visibility = View.VISIBLE
                listener.setBottomBarVisible(true)
            }
        })
    }

    fun showContentView() {
        renderContent()
        progressLayout.visibility = View.GONE
        contentLayout.visibility = View.VISIBLE
        failedLayout.visibility = View.GONE
    }

    fun onRegenerateTextClick(view: View) {
        showDeleteConfirm()
    }

    /**
     * Returns true for every action, so no editor action falls through to default handling, and
     * only IME_ACTION_SEARCH starts a search. The key is trimmed, and the search runs over the
     * text contentText currently displays; an empty key or blank content shows a toast and stops.
     */
    fun onSearchAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val key = inputEdit.text.toString().trim()
            val text = contentText.text.toString()

            if (key.isEmpty()) {
                ToastUtil.showToast("搜索的关键字不能为空")
                return true
            }
            if (text.isBlank()) {
                ToastUtil.showToast("暂无纪要内容")
                return true
            }

            // updateSearchUi then clears the input and shows the index row only if matches were
            // found.
            searchController.search(key, text)
            updateSearchUi()
            AsrUtils.hideKeyboard(context, inputEdit)

            return true
        }
        return true
    }

    /**
     * Passes 2, the same code used here for editAiContent and saveAiRecordFlag, together with 0.
     */
    fun onReorderConfirmed() {
        listener.regenerateAi(2, 0)
    }

    fun onRegenerateViewClick(view: View) {
        showDeleteConfirm()
    }

    fun onEditClick(view: View) {
        listener.editAiContent(2)
    }

    fun onCancelSearchClick(view: View?) {
        inputEdit.setText("")
        AsrUtils.hideKeyboard(context, inputEdit)
    }

    fun onClearInputClick(view: View) {
        inputEdit.setText("")
    }

    /**
     * While matches exist, the button acts as close and re-renders without highlights; otherwise
     * it opens search by hiding the bar and showing the keyboard.
     */
    fun onSearchToggleClick(view: View?) {
        if (searchController.hasMatches) {
            exitSearch()
            renderContent()
        } else {
            searchAndEditLayout.visibility = View.GONE
            listener.setBottomBarVisible(false)
            AsrUtils.showKeyboard(context, inputEdit)
        }
    }

    fun onPrevMatchClick(view: View?) {
        searchController.moveCurrent(false)
    }

    fun onNextMatchClick(view: View?) {
        searchController.moveCurrent(true)
    }

    fun showProgress() {
        progressLayout.visibility = View.VISIBLE
        contentLayout.visibility = View.GONE
        failedLayout.visibility = View.GONE
        updateProgressText()
    }

    /**
     * Clears the generating flag and saves flag 2 for this file.
     */
    fun showFailed() {
        progressLayout.visibility = View.GONE
        contentLayout.visibility = View.GONE
        failedLayout.visibility = View.VISIBLE
        generating = false
        AstUtils.saveAiRecordFlag(fileId, 2)
    }

    /**
     * When the percent is null or empty, the bar is set to 0 and progressDesc is left unchanged.
     * Otherwise the remaining time is formatted from the entry's remainder or defaultRemainder. A
     * percent of "42" sets 42, but "42.5" makes toInt throw, so the bar falls back to 0 after the
     * description is already set.
     */
    fun updateProgressText() {
        val percent = entry?.percent

        if (percent.isNullOrEmpty()) {
            progressView.setProgress(0)
            return
        }

        try {
            progressDesc.text = String.format(
                context.resources.getString(R.string.ast_intelligence_notes_progress_remaining_time),
                entry?.remainder ?: defaultRemainder
            )
            val intValue = entry?.percent?.toInt() ?: 0
            progressView.setProgress(intValue)
        } catch (e: Exception) {
            progressView.setProgress(0)
        }
    }

    /**
     * Shows the content view 300 ms later, posted on progressLayout.
     */
    fun refreshProgress() {
        updateProgressText()

        progressLayout.postDelayed({
            showContentView()
        }, 300)
    }

    /**
     * Does nothing when there are no matches, so in that case the input text is kept and the
     * search UI is not reset.
     */
    fun exitSearch() {
        if (searchController.hasMatches) {
            searchController.reset()
            updateSearchUi()
        }
    }

    fun updateSearchUi() {
        searchText.text = context.getString(if (searchController.hasMatches) R.string.ast_close_text else R.string.search)
        searchIcon.setImageResource(
            if (searchController.hasMatches)
                R.mipmap.icon_ast_search_close
            else
                R.mipmap.ast_text_search_icon
        )
        inputEdit.setText("")
        searchIndexLayout.visibility = (if (searchController.hasMatches) View.VISIBLE else View.GONE)
    }

    /**
     * After status 1 has been applied, a later successful entry is dropped so finished content
     * stays as it is, while entries that are not successful still pass. Routing examples: status 2
     * shows the failed view, status 1 exits search and refreshes, and a null entry sets
     * orderStatus to 3 and shows progress.
     */
    fun applyEntry(newEntry: AiTranslateResultEntity?) {
        if (orderStatus == 1 && newEntry?.isSuccess() == true) {
            return
        }
        entry = newEntry
        orderStatus = newEntry?.status ?: 3
        // 1: finished, 2: failed, anything else: still generating
        when (entry?.status) {
            2 -> showFailed()
            1 -> {
                exitSearch()
                refreshProgress()
            }

            else -> showProgress()
        }
    }

    /** Shows the text as edited in the AI content editor. */
    fun updateContent(content: String) {
        // replaceTexts also schedules showContentView after 300 ms, so the content is rendered now
        // and rendered again then.
        replaceTexts(content.split("\n"))
        renderContent()
    }

    fun replaceTexts(texts: List<String>?) {
        entry?.texts = texts
        refreshProgress()
    }

    /**
     * Returns "" when either the entry or its content is null.
     */
    fun getContent(): String {
        return entry?.let { it.content ?: "" } ?: ""
    }

    /**
     * Needs both non-empty content and a successful entry.
     */
    fun hasContent(): Boolean {
        return getContent().isNotEmpty() && entry?.isSuccess() == true
    }

    fun getIndentedContent(): String {
        return entry?.let { it.contentWithIndent ?: "" } ?: ""
    }

    fun showSearchInput() {
        if (!searchController.hasMatches) {
            searchInputView.visibility = View.GONE
            searchAndEditLayout.visibility = View.VISIBLE
            listener.setBottomBarVisible(true)
            updateSearchUi()
        }
    }

    /**
     * Builds a fresh spannable on every call, including each move between matches. It covers the
     * whole text with the indent span and then adds the highlighter's spans for the current
     * matches.
     */
    fun renderContent() {
        val content = entry?.content ?: ""
        val spannable = Spannable.Factory.getInstance().newSpannable(content)
        spannable.setSpan(indentSpan, 0, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        KeywordHighlighter.applyHighlight(searchController, spannable as Spannable)
        contentText.setText(spannable)
    }

    /**
     * Forces status 3 and percent "0" before re-applying. This shows the progress view at 0 and
     * resets orderStatus, which lifts the applyEntry guard.
     */
    fun resetEntry() {
        entry?.status = 3
        entry?.percent = "0"
        applyEntry(entry)
    }


    /**
     * Returns without a dialog whenever showAiRunningTip returns true; confirming the dialog calls
     * onReorderConfirmed.
     */
    fun showDeleteConfirm() {
        if (listener.showAiRunningTip()) {
            return
        }

        val dialog = AstDeleteConfirmDialog(
            context
        ) { this.onReorderConfirmed() }

        dialog.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.message = context.getString(R.string.ast_ai_reorder_tip)
        dialog.subMessage = context.getString(R.string.ast_tips_text)
        dialog.show()
    }

    /**
     * Reads entry.isRunning rather than the generating field, and is false when there is no entry.
     */
    val isGenerating: Boolean
        get() = entry?.isRunning ?: false

    fun dispose() {
        this.release()
    }
}
