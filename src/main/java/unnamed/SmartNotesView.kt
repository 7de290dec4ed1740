/*
 * Drives a notes panel for one summary that holds a result per template. The result of the
 * selected template becomes currentResult, and refreshState switches the panel between progress,
 * failed and content layouts by that result's status. Template taps, selectTemplate and setSummary
 * each reassign currentResult and then call refreshState. Search runs through KeywordHighlighter:
 * the keyboard search action finds matches in the shown text, the match callback redraws the text
 * with highlights and scrolls to the current match, and stopSearch or hideSearch close the search
 * bar again.
 */
package unnamed

import android.app.Activity
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.style.LeadingMarginSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.ast.ResultVoice.AiTranslateResultEntity
import com.evledex.asrsdk.bean.ast.ResultVoice.SmartSummaryVo
import com.evledex.asrsdk.ui.aiprocess.note.IntelligenceNotesProgressView
import com.evledex.asrsdk.ui.dialog.AstDeleteConfirmDialog

class SmartNotesView(
    mView: View,
    smartSummary: SmartSummaryVo?,
    appFileId: String,
    event: OrderEventListener
) : BaseAiView() {
    private val rootView = mView
    private val context = mView.context

    /**
     * Replaced by setSummary, which re-applies template names to the details before handing them
     * to the adapter.
     */
    private var summary: SmartSummaryVo? = smartSummary
    private val appFileId: String = appFileId
    private val eventListener: OrderEventListener = event

    /**
     * Set to true by showFailedState and never reset to false in this class.
     */
    var notesFailed = false
    @JvmField
    var templateCode: Int = -1

    /**
     * Result of the selected template; when it is null, refreshState treats the status as 3 and
     * shows the progress layout.
     */
    private var currentResult: AiTranslateResultEntity? = null

    private val searchHelper by lazy { KeywordHighlighter() }
    private val keywordAdapter = NoteKeywordAdapter()
    private val templateAdapter = NoteTemplateAdapter()

    /**
     * These views are looked up on first use, while the views below are looked up when the object
     * is built.
     */
    private val emptyLayout by lazy { rootView.findViewById<View>(R.id.ll_notes_content) }
    private val progressLayout by lazy { rootView.findViewById<View>(R.id.intelligenceNotesProgressLayout) }


    private val progressView by lazy { rootView.findViewById<IntelligenceNotesProgressView>(R.id.progressView) }
    private val progressText by lazy { rootView.findViewById<TextView>(R.id.tvProgressText) }
    private val progressDesc by lazy { rootView.findViewById<TextView>(R.id.tvProgressDesc) }


    private val contentView = mView.findViewById<TextView>(R.id.tvNotesContent)
    private val failedLayout = rootView.findViewById<View>(R.id.ll_note_failed)
    private val regenerateButton = rootView.findViewById<View>(R.id.tv_note_regenerate)
    private val keywordsView = mView.findViewById<RecyclerView>(R.id.rvNoteKeyWords)
    private val scrollView = mView.findViewById<NestedScrollView>(R.id.noteScrollView)
    private val templatesView = mView.findViewById<RecyclerView>(R.id.rvNoteTemplates)
    private val searchLayout = mView.findViewById<View>(R.id.llNotesSearch)
    private val editLayout = mView.findViewById<View>(R.id.llNoteEdit)
    private val regenerateLayout = mView.findViewById<View>(R.id.llNotesRegenerateView)
    private val searchInputView = mView.findViewById<View>(R.id.notesSearchInputView)
    private val searchInput = mView.findViewById<EditText>(R.id.et_notes_input)
    private val searchCancel = mView.findViewById<TextView>(R.id.tv_notes_cancel)
    private val searchClear = mView.findViewById<ImageView>(R.id.iv_notes_clear)
    private val searchPrev = mView.findViewById<ImageView>(R.id.iv_notes_search_prev)
    private val searchNext = mView.findViewById<ImageView>(R.id.iv_notes_search_next)
    private val searchCount = mView.findViewById<TextView>(R.id.tv_notes_search_find_count)
    private val searchText = mView.findViewById<TextView>(R.id.tvNoteSearchText)
    private val searchIcon = mView.findViewById<ImageView>(R.id.ivNoteSearch)
    private val searchIndexView = mView.findViewById<View>(R.id.rl_notes_search_index)
    private val bottomLayout = mView.findViewById<View>(R.id.llNotesBottom)
    /**
     * When false, keyboard show and hide events leave the search input alone but still toggle the
     * bottom bar.
     */
    @JvmField
    var searchEnabled = true

    private val marginSpan by lazy {
        // First-line indent as wide as AsrConfig.sectionSpace drawn in the content view's paint;
        // following lines get no indent.
        LeadingMarginSpan.Standard(contentView.paint.measureText(AsrConfig.sectionSpace).toInt(), 0)
    }

    init {
        regenerateButton.setOnClickListener { showRegenerateDialog() }
        regenerateLayout.setOnClickListener { showRegenerateDialog() }
        editLayout.setOnClickListener { eventListener.editAiContent(1) }
        // Every editor action returns true, so the keyboard event is consumed even when it is not
        // a search.
        searchInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val search = searchInput.text.toString().trim()

                // An empty query or empty notes shows a toast and keeps the previous matches.
                if (search.isEmpty()) {
                    ToastUtil.showToast("搜索的关键字不能为空")
                    return@setOnEditorActionListener true
                }
                val content = contentView.text.toString()
                if (content.isEmpty()) {
                    ToastUtil.showToast("暂无纪要内容")
                    return@setOnEditorActionListener true
                }
                // Searches the displayed text rather than currentResult.content, so match offsets
                // index into what the user sees.
                searchHelper.search(search, content)
                // Clears the query and switches the search button between its search and close
                // look, depending on whether anything matched.
                updateSearchUi()
                AsrUtils.hideKeyboard(context, searchInput)
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener true
            }
        }
        searchCancel.setOnClickListener {
            searchInput.setText("")
            AsrUtils.hideKeyboard(context, searchInput)
        }
        searchClear.setOnClickListener {
            searchInput.setText("")
        }
        searchHelper.astSearchEventListener =
            object : MatchListener {
                override fun onMatchChanged(index: Int, total: Int) {
                    // Redraws from the result content so the highlight follows the new current
                    // match; the counter is 1-based, so index 0 of 5 reads "1/5".
                    showContent(currentResult?.content ?: "")
                    searchCount.text = String.format("%d/%d", index + 1, total)
                    // Scrolls so the center of the matched line sits 30 pixels below the top of
                    // the scroll view.
                    val rectF = KeywordHighlighter.getLineRect(contentView, searchHelper.matchIndexes[index])
                    scrollView.scrollTo(rectF.centerX(), (rectF.centerY() - 30))
                }
            }
        // Acts as a toggle: with matches it ends the search and redraws without highlights,
        // otherwise it hides the bottom bar and opens the keyboard for a query.
        searchLayout.setOnClickListener {
            if (searchHelper.hasMatches) {
                stopSearch()
                showContent(currentResult?.content ?: "")
            } else {
                bottomLayout.visibility = View.GONE
                AsrUtils.showKeyboard(context, searchInput)
            }
        }
        // Step backward or forward through the matches inside the highlighter.
        searchPrev.setOnClickListener { searchHelper.moveCurrent(false) }
        searchNext.setOnClickListener { searchHelper.moveCurrent(true) }
        // The view's context must be an Activity, or this cast throws.
        ViewExtensionsKt.setOnSoftInputShowListener(context as Activity, {
            if (searchEnabled) {
                searchInputView.visibility = View.VISIBLE
            }
            bottomLayout.visibility = View.GONE
        }, {
            if (searchEnabled) {
                searchInputView.visibility = View.GONE
            }
            bottomLayout.visibility = View.VISIBLE
        })
        keywordsView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        keywordsView.adapter = keywordAdapter
        keywordsView.addItemDecoration(SpaceItemDecoration())
        // Shown by the keyword list when the result has no keywords.
        keywordAdapter.setEmptyView(View.inflate(context, R.layout.asr_layout_notes_empty, null))

        templatesView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        templatesView.adapter = templateAdapter
        templatesView.addItemDecoration(SpaceItemDecoration())

        // Template names are attached before the items reach the adapter; setSummary repeats this
        // step.
        templateCode = summary?.findTemplateCode() ?: 1
        if (summary != null) {
            summary?.smartSummaryDetails = AsrUtils.setTemplateNames(summary?.smartSummaryDetails)
        }
        templateAdapter.setItems(summary?.smartSummaryDetails)
        templateAdapter.selectTemplateCode(templateCode)
        templateAdapter.setOnItemClickListener { _, position ->
            if (!templateAdapter.getItems()[position].isTemplateAvailable) {
                ToastUtil.showToast("功能开发中，敬请期待")
            } else {
                val summaryDetailsItem = templateAdapter.getItems()[position]
                templateCode = summaryDetailsItem.templateCode
                templateAdapter.setSelectedPosition(position)
                // A template without a matching result leaves currentResult null, so the panel
                // shows progress.
                currentResult = summary?.findResultByTemplateCode(summaryDetailsItem.templateCode)
                refreshState()
            }
        }

        // setSummary takes currentResult from the adapter's selected item, so selectTemplateCode
        // above must run first.
        setSummary(summary)
        initProgressText(progressText)
    }

    /**
     * Checks the whole summary, while isGenerating checks only the current template's result.
     */
    val isSummaryRunning: Boolean
        get() = summary?.isRunning ?: false

    fun reload() {
        refreshBase()
    }

    /**
     * Requires both non-empty content and a successful result.
     */
    fun hasContent(): Boolean = contentText().isNotEmpty() && currentResult?.isSuccess == true

    @JvmName("emptyLayoutView")
    fun getEmptyLayout(): View = emptyLayout

    @JvmName("progressLayoutView")
    fun getProgressLayout(): View = progressLayout

    @JvmName("progressViewOf")
    fun getProgressView(): IntelligenceNotesProgressView = progressView

    @JvmName("progressDescView")
    fun getProgressDesc(): TextView = progressDesc

    override fun refreshState() {
        // status 1: notes finished, 2: generation failed, anything else: still in progress
        val status = currentResult?.status ?: 3
        when (status) {
            2 -> showFailedState()
            1 -> {
                // Clears old matches so their offsets don't highlight the new text.
                stopSearch()
                showNotesWithDelay(currentResult?.content ?: "", currentResult?.keyword)
            }

            else -> showIdleState()
        }
    }

    fun showIdleState() {
        progressLayout.visibility = View.VISIBLE
        failedLayout.visibility = View.GONE
        emptyLayout.visibility = View.GONE
        updateProgress()
    }

    fun updateProgress() {
        // A null or empty percent resets the bar to 0 and leaves the description text unchanged.
        if (currentResult?.percent.isNullOrEmpty()) {
            progressView.setProgress(0)
        } else {
            try {
                // Uses the result's remaining time, or the listener's estimate when that is null.
                progressDesc.text =
                    String.format(context.resources.getString(R.string.ast_intelligence_notes_progress_remaining_time), currentResult?.remainder ?: eventListener.getNoteEstimate())
                // A percent such as "45.5" makes toInt throw; the catch then resets the bar to 0,
                // though the description may already have been updated.
                progressView.setProgress(currentResult!!.percent!!.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
                progressView.setProgress(0)
            }
        }
    }

    fun showFailedState() {
        emptyLayout.visibility = View.GONE
        failedLayout.visibility = View.VISIBLE
        progressLayout.visibility = View.GONE
        notesFailed = true
        // Records the flag for this file each time the failed state is shown.
        saveAiRecordFlag(appFileId, 1)
    }

    fun contentText(): String = currentResult?.content ?: ""

    fun stopSearch() {
        if (searchHelper.hasMatches) {
            searchHelper.reset()
            updateSearchUi()
        }
    }

    /**
     * Clears the query on every call, including after a successful search.
     */
    fun updateSearchUi() {
        searchText.text = context.getString(if (searchHelper.hasMatches) R.string.ast_close_text else R.string.search)
        searchIcon.setImageResource(if (searchHelper.hasMatches) R.mipmap.icon_ast_search_close else R.mipmap.ast_text_search_icon)
        searchInput.setText("")
        searchIndexView.visibility = if (searchHelper.hasMatches) View.VISIBLE else View.GONE
    }

    /**
     * Passes a null code when the adapter has no selected item.
     */
    fun findCurrentResult(): AiTranslateResultEntity? = summary?.findResultByTemplateCode(templateAdapter.getSelectedItem()?.templateCode)

    /**
     * The argument is a template code, not a list position.
     */
    fun selectTemplate(index: Int) {
        templateCode = index
        templateAdapter.selectTemplateCode(templateCode)
        currentResult = summary?.findResultByTemplateCode(index)
        refreshState()
    }

    fun setSummary(smartSummary: SmartSummaryVo?) {
        summary = smartSummary
        if (smartSummary != null) {
            smartSummary.smartSummaryDetails = AsrUtils.setTemplateNames(smartSummary.smartSummaryDetails)
        }
        templateAdapter.setItems(smartSummary?.smartSummaryDetails)
        currentResult = findCurrentResult()
        refreshState()
    }

    fun showContent(content: String) {
        // Builds a fresh spannable each time so highlight spans from earlier renders don't pile
        // up.
        val spannable = Spannable.Factory.getInstance().newSpannable(content)
        KeywordHighlighter.applyHighlight(searchHelper, spannable)
        contentView.text = spannable
    }

    fun showNotesWithDelay(content: String, keywords: List<String>?) {
        updateProgress()
        val result = currentResult
        // After 300 ms the captured result is compared by identity, so a template switch or
        // setSummary during the wait, or a status other than 1, cancels this update.
        progressLayout.postDelayed({
            if (currentResult !== result || result?.status != 1) return@postDelayed
            progressLayout.visibility = View.GONE
            failedLayout.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
            keywordAdapter.setNewData(keywords ?: ArrayList())
            showContent(content)
            // Selects the template again so the adapter's highlight matches templateCode.
            templateAdapter.selectTemplateCode(templateCode)
        }, 300)
    }

    /**
     * Stores the texts on the current result and redraws; with no current result the content is
     * drawn as empty.
     */
    fun setKeywords(texts: List<String>) {
        currentResult?.texts = texts
        showContent(currentResult?.content ?: "")
    }

    @JvmName("searchHelperOf")
    fun getSearchHelper(): KeywordHighlighter = searchHelper

    /**
     * Forcing status 3 and percent "0" makes refreshState show the progress layout at zero.
     */
    fun resetProgress() {
        currentResult?.status = 3
        currentResult?.percent = "0"
        refreshState()
    }

    fun getTextForCopy(): String = currentResult?.content ?: ""

    val isGenerating: Boolean
        get() = currentResult?.isRunning ?: false

    /**
     * Only acts when no search is active; with matches the search bar stays open.
     */
    fun hideSearch() {
        if (!searchHelper.hasMatches) {
            searchInputView.visibility = View.GONE
            bottomLayout.visibility = View.VISIBLE
            updateSearchUi()
        }
    }

    fun showRegenerateDialog() {

        // When the listener reports a running AI task by returning true, no dialog is shown.
        if (eventListener.showAiRunningTip()) {
            return
        }
        AstDeleteConfirmDialog(context, ConfirmCallback {
            // Confirming regenerates with the template code that is selected at the moment of the
            // tap.
            eventListener.regenerateAi(1, templateCode)
        }).apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            message = this@SmartNotesView.context.getString(R.string.ast_ai_regenerate_note_tip)
            subMessage = this@SmartNotesView.context.getString(R.string.ast_tips_text)
            show()
        }
    }
}
