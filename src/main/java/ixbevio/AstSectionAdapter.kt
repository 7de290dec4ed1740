/*
 * Binds transcript sections to RecyclerView rows. Each row gets a speaker or time header and a
 * proofreading status banner. Its text is a Spannable that renderSectionText builds from
 * keypoints, the playback highlight, person names, search hits and deleted or inserted ranges.
 * Playback comes in through onPlayProgress: the playPositions maps give a section index, and that
 * section's play-time caches give the text and offset to highlight. A tap on the text works the
 * other way, from a character offset to a play time that goes out through onTouchCallback. Search
 * and keypoint navigation both keep one global index, map it onto per-section lists by running
 * totals, and report through searchCallback. A main-thread runnable reposts itself to keep the
 * playing line in view, and isFilterMode switches every lookup between the full and filtered text,
 * words and lists.
 */
package ixbevio

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Layout
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.PersonNameEntity
import com.evledex.asrsdk.bean.ast.EditorUpdateEntity
import com.evledex.asrsdk.bean.ast.EditorUpdateVoiceRequest
import com.evledex.asrsdk.bean.ast.KeypointRange
import com.evledex.asrsdk.bean.ast.ResultVoice
import com.evledex.asrsdk.bean.ast.RlNameBody
import com.evledex.asrsdk.bean.ast.SectionBean
import com.evledex.asrsdk.widget.AstClickableTextView
import java.util.ArrayList
import java.util.concurrent.ConcurrentSkipListMap
import unnamed.AsrUtils
import unnamed.BaseAdapterItem
import unnamed.DensityUtil
import unnamed.HighlightCache
import unnamed.KeypointRangeListener
import unnamed.OnEditClickListener
import unnamed.OnKeypointSelectListener
import unnamed.PendingTask
import unnamed.SelectableTextHelper
import unnamed.SpeakerAvatars
import unnamed.TextRange
import unnamed.ToastUtil
import unnamed.ViewHolder

/**
 * Rows inflate item_ast_section. Each constructor callback is copied into a private field, and the
 * rest of the class calls it through that field.
 */
class AstSectionAdapter(
    onTouch: (Long) -> Unit,
    searchCallback: (Int, Int) -> Unit,
    closeSearchNavigation: () -> Unit,
    renameCallback: (String, String, Int, TextRange, Boolean) -> Unit,
    onMergeSpeaker: (RlNameBody, Int, TextRange?, Boolean) -> Unit
) : BaseAdapterItem<SectionBean, ViewHolder>(R.layout.item_ast_section, null) {

    /**
     * 点击文本后回调对应的播放进度
     * */
    private val onTouchCallback = onTouch

    /**
     * 搜索及标记导航结果回调（当前索引，总数）
     * */
    private val searchCallback = searchCallback

    /**
     * 关闭搜索导航
     * */
    private val closeSearchNavigation = closeSearchNavigation

    private val renameCallback = renameCallback

    private val onMergeSpeaker = onMergeSpeaker

    /**
     * Set true on ACTION_DOWN or ACTION_MOVE and false on ACTION_UP or ACTION_CANCEL by the
     * listener installed in attachTouchListener.
     */
    private var isTouching = false

    /**
     * 文本索引查询工具
     * */
    private val textHelper by lazy { HighlightCache() }
    /**
     * 是否显示过滤后的文本
     * */
    private var isFilterMode = false
    /**
     * 上一次高亮文本所在段落的索引
     * */
    private var previousItemPos = -1
    /**
     * 当前高亮文本所在段落的索引
     * */
    private var currentItemPos = -1
    /**
     * 当前高亮区间在文本中的起始位置
     * */
    private var currentTextOffset = -1

    /**
     *  搜索结果相关索引：
     *  1. 当前搜索结果在全部结果中的索引
     *  2. 当前搜索结果在所在段落关键字列表中的索引（及上一次的值）
     *  3. 当前搜索结果所在段落的索引（及上一次的值）
     * */
    private var searchHitIndex = -1
    /**
     * Index into keyPositions of the section at searchSectionIndex. locateSearchHit writes it, and
     * renderSectionText compares it with a running counter to pick the one hit drawn in the
     * current-hit color.
     */
    private var keyPositionIndex = -1
    /**
     * Copied from keyPositionIndex after each search move or new search.
     */
    private var lastKeyPositionIndex = -1
    /**
     * Adapter position of the current search hit, compared with each row's adapterPosition during
     * rendering.
     */
    private var searchSectionIndex = -1
    /**
     * The section that held the previous hit. moveKeypoint rebinds it so its hit goes back to the
     * normal color.
     */
    private var lastSearchSectionIndex = -1

    /**
     * 当前搜索关键字
     * */
    private var searchKeyword: String? = null
    /**
     * 匹配到搜索关键字的个数
     * */
    private var keypointTotal = 0
    /**
     * 播放位置与段落索引的映射
     * */
    private val playPositions = ConcurrentSkipListMap<Long, Int>()
    /**
     * Same shape as playPositions but for the filtered text. onPlayProgress reads from this map
     * only while isFilterMode is true.
     */
    private val filterPlayPositions = ConcurrentSkipListMap<Long, Int>()

    /**
     * 最近一次的播放进度位置
     * */
    private var playProgress = 0L
    /**
     * 控制选择手柄左侧的显示
     * */
    private var showStartHandle = true
    /**
     * 控制选择手柄右侧的显示
     * */
    private var showEndHandle = true
    /**
     * 控制选择手柄光标的显示
     * */
    private var showCursorHandle = true

    /**
     * 是否高亮重点
     * */
    private var highlightKeypoints = true

    /**
     * 主线程Handler
     * */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private var pendingAbort: PendingTask? = null
    /**
     * 用来记录选择框的Map
     * */
    private val selectHelpers = mutableMapOf<SectionBean, SelectableTextHelper>()
    /**
     * 当前选中的选择框
     * */
    private var activeSelectHelper: SelectableTextHelper? = null

    /**
     * Stored by setOnShowInputListener.
     */
    private var onShowInputListener: ((show: Boolean) -> Unit)? = null

    /**
     * 是否显示说话人布局
     * */
    @JvmField
    var speakerLayoutEnabled: Boolean = true


    /**
     * True from setSearchKeyword until resetSearch. While true, taps and resumeAutoScroll do not
     * restart the auto-scroll runnable.
     */
    fun hasSearchKeyword() = searchKeyword != null

    /** How many places the search keyword was found at. */
    val searchCount: Int
        get() = keypointTotal

    /** What the reader may do with the sections: edit them, mark keypoints, tap to play. */
    @JvmField
    var editEnabled = true
    /**
     * When false, a selection outside a keypoint does not reach keypointListener, but keypoint
     * mode is still exited.
     */
    @JvmField
    var markEnabled = true
    /**
     * When false, a tap on the text neither seeks nor clears an open selection.
     */
    @JvmField
    var clickEnabled = true

    fun releasePendingAbort() {
        if (pendingAbort != null) {
            throw NullPointerException()
        }
    }

    /**
     * Flattens every section's wordList in adapter order, including words flagged as deleted.
     */
    fun collectAllWords(): List<ResultVoice.ResultDtoListBean> =
        data.flatMap { it.wordList }

    /**
     * Toggles only while keypoint mode is on, so this call can never enter the mode.
     */
    fun exitKeypointMode() {
        if (isKeypointMode) {
            toggleKeypointMode()
        }
    }

    /**
     * 切换到上一个/下一个搜索结果或标记
     * */
    fun moveKeypoint(isNext: Boolean) {
        // Wraps in both directions. With 5 keypoints, next from index 4 gives 0, and previous from
        // 0 gives 4.
        if (isKeypointMode) {
            keypointNavIndex = if (isNext) {
                (keypointNavIndex + 1) % keypointModeTotal
            } else {
                if (keypointNavIndex > 0) keypointNavIndex - 1 else keypointModeTotal - 1
            }
            navigateToKeypoint()
        } else {
            // The prefix increment changes searchHitIndex before the modulo. With 3 hits, next
            // from 2 gives 3 % 3 = 0, and previous from 0 gives 2.
            searchHitIndex = if (isNext) ++searchHitIndex % keypointTotal else {
                if (searchHitIndex > 0) --searchHitIndex else keypointTotal - 1
            }

            // Only when the index falls inside the total hit count are the old and new hit
            // sections rebound, so the highlight moves, and the new position reported.
            if (locateSearchHit()) {
                if (lastSearchSectionIndex != -1) notifyItemChanged(lastSearchSectionIndex)
                notifyItemChanged(searchSectionIndex)
                lastKeyPositionIndex = keyPositionIndex
                lastSearchSectionIndex = searchSectionIndex
                searchCallback(searchHitIndex, keypointTotal)
            }
        }
    }

    // ──────────────────────────────────────────────────
    // 重点模式
    // ──────────────────────────────────────────────────

    /**
     * 重点标记导航模式
     **/
    @JvmField
    var isKeypointMode = false
    /**
     * 当前导航全局标记索引
     * */
    private var keypointNavIndex = -1
    /**
     * 标记总数
     * */
    private var keypointModeTotal = 0

    /**
     * 上一次高亮的标记所在段落
     * */
    private var lastHighlightedItem = -1

    /**
     * 当前导航到的重点所属段落的索引
     * */
    private var navSectionIndex = -1
    /**
     * 当前导航到的重点在所属段落中的索引
     * */
    private var navKeyIndex = -1

    /**
     * Receives the row position and the selected range when the selection popup reports a
     * selection outside any keypoint.
     */
    private var keypointListener: KeypointRangeListener? = null

    fun setKeypointListener(listener: KeypointRangeListener) {
        this.keypointListener = listener
    }

    // ──────────────────────────────────────────────────
    // ViewHolder 绑定
    // ──────────────────────────────────────────────────

    override fun convert(helper: ViewHolder, item: SectionBean) {
        val section = item
        // The row's text view. Its selection helper and tap listener are rebuilt on every bind.
        val contentView = helper.getView<AstClickableTextView>(R.id.tv_section_content)
        val timeTextView = helper.getView<TextView>(R.id.tv_time)

        val contentLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The first row gets a 10dp top margin and the others 2dp. The last row gets a 10dp bottom
        // margin so the list ends with space.
        val topPadding = if (helper.adapterPosition == 0) DensityUtil.dp2px(10f).toInt() else DensityUtil.dp2px(2f).toInt()
        contentLayoutParams.topMargin = topPadding
        val bottomPadding = if (helper.adapterPosition == data.size - 1) DensityUtil.dp2px(10f).toInt() else 0
        contentLayoutParams.bottomMargin = bottomPadding
        // Side margins default to the dimen values. The speaker branch below replaces them and the
        // top margin.
        contentLayoutParams.leftMargin = mContext.resources.getDimension(R.dimen.translate_text_left_padding).toInt()
        contentLayoutParams.rightMargin = mContext.resources.getDimension(R.dimen.translate_text_right_padding).toInt()

        // A non-empty rl means the section carries a speaker role, so the start time and, if
        // enabled, the speaker header are shown.
        if (section.rl.isNotEmpty()) {
            val timeLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            timeLayoutParams.topMargin = DensityUtil.dp2pxInt(12f)
            timeTextView.visibility = View.VISIBLE
            timeTextView.text = section.startTime
            if (speakerLayoutEnabled) {
                val tvSpeaker = helper.getView<TextView>(R.id.tvSpeaker)
                val tvSpeakerNumber = helper.getView<TextView>(R.id.tvSpeakerNumber)
                val speakerName=section.getSpeakerName()
                // A non-numeric rl falls back to role 1 for the avatar binding.
                val role=section.rl.toLongOrNull() ?: 1L
                SpeakerAvatars.bindSpeaker(role,tvSpeaker,tvSpeakerNumber,speakerName)
                // The time moves to the top right. The text goes below llSpeaker in a bubble
                // background with 8dp/6dp padding and 30dp side margins.
                timeLayoutParams.rightMargin = DensityUtil.dp2pxInt(20f)
                timeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                contentLayoutParams.addRule(RelativeLayout.BELOW, R.id.llSpeaker)
                timeTextView.layoutParams = timeLayoutParams
                timeTextView.visibility = View.VISIBLE
                contentView.setBackgroundResource(R.drawable.ast_speaker_content_bg)
                contentView.setPadding(
                    DensityUtil.dp2px(8f).toInt(),
                    DensityUtil.dp2px(6f).toInt(),
                    DensityUtil.dp2px(8f).toInt(),
                    DensityUtil.dp2px(6f).toInt()
                )
                contentLayoutParams.topMargin = DensityUtil.dp2px(4f).toInt()
                contentLayoutParams.leftMargin = DensityUtil.dp2px(30f).toInt()
                contentLayoutParams.rightMargin = DensityUtil.dp2px(30f).toInt()

            } else {
                // Without the speaker header the text sits below tv_time, and tv_time is set to
                // GONE here even though it was just made visible above.
                contentView.background = null
                contentLayoutParams.addRule(RelativeLayout.BELOW, R.id.tv_time)
                timeTextView.visibility = View.GONE
                contentView.setPadding(0, 0, 0, 0)
            }
            contentView.layoutParams = contentLayoutParams
            helper.setVisible(R.id.tvSpeaker,speakerLayoutEnabled)
            helper.setVisible(R.id.tvSpeakerNumber,speakerLayoutEnabled)

        } else {
            // An empty rl turns speakerLayoutEnabled off for the whole adapter. Later rows then
            // take the non-speaker layout, and createLeadingMargin switches to a two-character
            // indent.
            speakerLayoutEnabled = false
            contentView.setPadding(0, 0, 0, 0)
            contentView.background = null
            contentLayoutParams.addRule(RelativeLayout.BELOW, R.id.rl_dispatch)
            contentView.layoutParams = contentLayoutParams
            timeTextView.visibility = View.GONE
            helper.setVisible(R.id.tvSpeaker,false)
            helper.setVisible(R.id.tvSpeakerNumber,false)
        }

        // The dispatch banner shows who proofread the following text and the state of that
        // proofreading.
        val dispatchLayout = helper.getView<View>(R.id.rl_dispatch)
        val rejectLayout = helper.getView<View>(R.id.ll_reject)
        val dispatchStatusTextView = helper.getView<View>(R.id.tv_dispatch_status)

        // Rows are recycled, so the reject controls and banner background are reset before the
        // status branches set them again.
        rejectLayout.setVisibility(View.GONE)
        dispatchLayout.setBackground(null)

        // The branches are checked in order: flag or isNormal first, then type 1, then isReject 1
        // or 0, then everything else.
        when {
            section.flag || section.isNormal -> {
                helper.setVisible(R.id.tv_edit, section.isShowEdit)
                dispatchLayout.visibility = View.GONE
            }

            // Type 1 sections show the proofreading banner with editUsername between the two fixed
            // labels.
            section.type == 1 -> {
                dispatchLayout.visibility = View.VISIBLE
                helper.setText(R.id.tv1, "以下文字由 ")
                helper.setText(R.id.tv_edit_username, section.editUsername)
                helper.setText(R.id.tv2, " 精校")

                // isRead 0 shows the unread label and hides the edit entry, whatever the status.
                if (section.isRead == 0) {
                    // 0 未读
                    helper.setText(R.id.tv_dispatch_status, "未读")
                    helper.setTextColor(
                        R.id.tv_dispatch_status,
                        ContextCompat.getColor(mContext, R.color.color_gray_909ab2)
                    )
                    helper.setVisible(R.id.tv_edit, false)
                } else {
                    // A status of 0 means in progress. If isReject is 2 and rejectNum is above
                    // zero, the label says the text is being proofread again.
                    if (section.status == 0) {
                        //进行中
                        helper.setVisible(R.id.tv_edit, false)
                        helper.setVisible(R.id.tv_dispatch_status, true)
                        val statusText =
                            if (section.isReject == 2 && section.rejectNum > 0) "重新校对中" else "进行中"
                        helper.setText(R.id.tv_dispatch_status, statusText)
                        helper.setTextColor(
                            R.id.tv_dispatch_status,
                            ContextCompat.getColor(mContext, R.color.color_e7a828)
                        )
                    } else {
                        // Once status is non-zero, isReject picks the view. 1 shows finished and
                        // editable, 0 shows the reject controls with cancel and confirm, and any
                        // other value shows submitted.
                        when (section.isReject) {

                            1 -> {
                                helper.setVisible(R.id.tv_edit, true)
                                rejectLayout.visibility = View.GONE
                                dispatchStatusTextView.visibility = View.VISIBLE
                                helper.setText(R.id.tv_dispatch_status, "已完成")
                                helper.setTextColor(
                                    R.id.tv_dispatch_status,
                                    ContextCompat.getColor(mContext, R.color.color_ast_dispatch_finished)
                                )
                            }

                            0 -> {
                                rejectLayout.visibility = View.VISIBLE
                                dispatchStatusTextView.visibility = View.GONE
                                // Cancel and confirm are registered as child clicks of the row, so
                                // the caller handles them, not this adapter.
                                helper.addOnClickListener(R.id.tv_cancel, R.id.tv_confirm)
                                dispatchLayout.setBackgroundResource(R.drawable.ast_shape_white_circle_corner_5dp)
                            }

                            else -> {
                                // 已提交
                                rejectLayout.visibility = View.GONE
                                dispatchStatusTextView.visibility = View.VISIBLE
                                helper.setText(R.id.tv_dispatch_status, "已提交")
                                helper.setTextColor(
                                    R.id.tv_dispatch_status,
                                    ContextCompat.getColor(mContext, R.color.color_ast_dispatch_finished)
                                )
                            }
                        }


                    }

                }
            }

            // For rows that are neither flagged, normal nor type 1, isReject 1 only shows the edit
            // entry and never the banner.
            section.isReject == 1 -> {
                helper.setVisible(R.id.tv_edit, true)
                dispatchLayout.visibility = View.GONE
            }

            // With isReject 0, the edit entry is hidden while status is 0 and shown otherwise.
            section.isReject == 0 -> {
                if (section.status == 0) {
                    helper.setVisible(R.id.tv_edit, false)
                } else {
                    helper.setVisible(R.id.tv_edit, true)
                }
                dispatchLayout.visibility = View.GONE
            }

            else -> {
                helper.setVisible(R.id.tv_edit, false)
                dispatchLayout.visibility = View.GONE
            }
        }

        // The first row never shows the banner, whichever branch ran above.
        if (helper.adapterPosition == 0) {
            dispatchLayout.visibility = View.GONE
        }

        // The start time is written again for every row, including rows where tv_time is hidden.
        helper.setText(R.id.tv_time, section.startTime)
        helper.addOnClickListener(R.id.tv_edit)

        // A new SelectableTextHelper is built on every bind, with the selection color, 20-unit
        // handles and the cursor color.
        val selectConfig = SelectableTextHelper.Builder(contentView).apply {
            highlightColor = mContext.resources.getColor(R.color.selected_blue)
            handleHeight = 20F
            isHasStartHandle = showEndHandle
            isHasEndHandle = showStartHandle
            cursorHandleColor = mContext.resources.getColor(R.color.cursor_handle_color)
        }
        val selectHelper = SelectableTextHelper(selectConfig)
        val textView = helper.getView<View>(R.id.tv_section_content)

        // Stores the helper in the view tag so code that has only the view can reach its helper.
        textView.tag = selectHelper

        /**
         * 选中文本的回调
         * */
        selectHelper.selectListener = { range ->
            "选中内容：${range.content}"
            (if (isFilterMode) section.filterKeypointList else section.keypointList)
                .highlightIfInRange(range, selectHelper)
        }


        // 选中区间的重点操作
        val onSelectOutOfKeypoint = OnKeypointSelectListener { range ->
            if (markEnabled) keypointListener?.onRangeChanged(helper.adapterPosition, range)
            // Runs after every selection outside a keypoint, whether or not markEnabled let the
            // listener be called.
            exitKeypointMode()
        }

        // When operateWindow is null the assignment is skipped and no keypoint action is wired.
        selectHelper.operateWindow?.onKeypointSelect = (onSelectOutOfKeypoint)

        // Passes the selected TextRange and the row position to editClickListener only while
        // editEnabled is true.
        val onEditClick = OnEditClickListener { text ->
            if (editEnabled) editClickListener?.invoke(text, helper.adapterPosition)
        }

        if (selectHelper.operateWindow != null) {
            selectHelper.operateWindow?.onEditClick = onEditClick
        }
        // The helper keeps its own copy of isPlaying. onSelectShow refreshes it each time a
        // selection opens.
        selectHelper.isPlaying = isPlaying
        // Opening a selection in one row resets the previously active helper, so only one
        // selection is shown across all rows.
        selectHelper.onSelectShow = {
            selectHelper.isPlaying = isPlaying
            activeSelectHelper?.resetSelection()
            activeSelectHelper = selectHelper
        }
        // Draws with the shared currentTextOffset. The playback highlight appears only if this row
        // is currentItemPos.
        renderSectionText(currentTextOffset, section, contentView, helper, selectHelper)
        // A tap first closes any open selection and stops there. Only a tap with no open selection
        // seeks.
        contentView.setOnClickListener {
            if (!clickEnabled) return@setOnClickListener
            if (activeSelectHelper?.isHidden == false) {
                // 选择框为展示状态，则取消选中
                activeSelectHelper?.resetSelection()
                return@setOnClickListener
            }
            // The touch point recorded by the helper becomes a character offset: the line for
            // touchY, then the offset on that line for touchX.
            val sectionLayout = contentView.getLayout()
            val eventX = selectHelper.touchX
            val eventY = selectHelper.touchY
            "selectableTextHelper: $selectHelper 点击事件：x:$eventX y:$eventY"
            if (sectionLayout != null) {
                val clickOffset =
                    sectionLayout.getOffsetForHorizontal(
                        sectionLayout.getLineForVertical(eventY),
                        eventX.toFloat()
                    )

                val sectionContent = section.sectionContent
                val indexCaches = section.indexCaches
                val filterIndexCaches = section.filterIndexCaches

                // An offset past the section text gives progress 0. Otherwise textHelper looks up
                // the play time for the offset in the filtered or full index caches.
                playProgress = if (clickOffset > sectionContent.length) {
                    0
                } else {
                    if (isFilterMode) {
                        textHelper.findFloorFilterIndex(clickOffset, filterIndexCaches)
                    } else {
                        textHelper.findFloorFilterIndex(clickOffset, indexCaches)
                    }
                }

                "scroll2progress--before:$playProgress"
                // 定位最近的一个索引，并高亮
                val matchIndexes =
                    parsePlayTimeRange(
                        playProgress,
                        section.playTimeCaches,
                        section.playTimeFilterCaches
                    )
                // parsePlayTimeRange returns [text, offset] for the new progress. If the tap is in
                // a different row, the old playing row is rebound before currentItemPos moves.
                if (matchIndexes != null && matchIndexes.isNotEmpty()) {
                    StringBuilder("curItemPos:").append(currentItemPos).append(",+preItemPos:")
                        .append(previousItemPos)
                    if (currentItemPos != helper.adapterPosition) {
                        notifyItemChanged(currentItemPos)
                        currentItemPos = helper.adapterPosition
                    }
                    // matchedText and currentTextOffset are set before rendering so the tapped
                    // segment is highlighted at once, without waiting for a rebind.
                    matchedText = matchIndexes[0]
                    currentTextOffset = matchIndexes[1].toInt()
                    renderSectionText(currentTextOffset, section, contentView, helper, selectHelper)

                    // Reports the tapped time so the caller can seek playback.
                    onTouchCallback(playProgress)

                    // Without a search, auto-scroll is held off for 3 seconds after a tap so the
                    // list does not jump away from the tapped text.
                    if (!hasSearchKeyword()) {
                        mainHandler.removeCallbacks(autoScrollRunnable)
                        mainHandler.postDelayed(autoScrollRunnable, 3000)
                    }

                    "scroll2progress--after:$playProgress"
                    StringBuilder("curItemPos:").append(currentItemPos).append(",preItemPos:")
                        .append(previousItemPos)
                }
            }
        }
    }

    /**
     * Sets keypoint state 1 only if the selection lies entirely inside one keypoint, and 0
     * otherwise or when the list is empty. With keypoint 5–20, selection 8–12 gives 1 and
     * selection 3–12 gives 0.
     */
    fun List<KeypointRange>.highlightIfInRange(
        range: KeypointRange,
        selectHelper: SelectableTextHelper?
    ) {
        // 获取给定KeypointRange的起始和结束位置
        val startPosition = range.start
        val endPosition = range.end

        "当前选中的区间：${range.start}-${range.end}"

        // 检查给定的KeypointRange是否在列表中的某个区间内
        val isInRange = any { keypoint ->
            "段落的重点区间：${keypoint.start}-${keypoint.end}"
            keypoint.start <= startPosition && keypoint.end >= endPosition
        }

        if (isInRange) selectHelper?.setKeypointState(1) else selectHelper?.setKeypointState(0)
    }

    /**
     * Inserted text gets the insert color. Ranges that start at or past the text end are skipped,
     * and ends are clamped to the length. INCLUSIVE_EXCLUSIVE lets text typed at the start take
     * the style.
     */
    private fun applyInsertStyle(spannable: Spannable, insertStyle: KeypointRange) {
        if (insertStyle.start >= spannable.length) return
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ff5b5b)),
            insertStyle.start,
            if (insertStyle.end >= spannable.length) spannable.length else insertStyle.end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Every keypoint is bold and underlined. In keypoint mode, the one at navSectionIndex and
     * navKeyIndex gets the navigation color and the rest the normal text color. Starts past the
     * end are skipped and ends clamped.
     */
    private fun applyKeypointSpan(
        spannable: Spannable,
        range: KeypointRange,
        keypointIndex: Int,
        adapterPosition: Int
    ) {
        if (range.start >= spannable.length) return
        val end = if (range.end <= spannable.length) range.end else spannable.length
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            range.start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            if (isKeypointMode && adapterPosition == navSectionIndex && navKeyIndex == keypointIndex)
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_c90e0c))
            else
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_333333)),
            range.start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(UnderlineSpan(), range.start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }


    /**
     * Clamps a name's end to the length of the text shown in the current mode. With startIndex 10,
     * a 3-character name and 12 characters of text, it returns 12.
     */
    private fun getNameSpanEnd(section: SectionBean, person: PersonNameEntity): Int {
        val end = person.startIndex + person.content.length
        return if (isFilterMode) {
            if (end < section.sectionFilterContent.length) {
                end
            } else {
                section.sectionFilterContent.length
            }
        } else {
            if (end < section.sectionContent.length) {
                end
            } else {
                section.sectionContent.length
            }
        }
    }

    /**
     * Maps keypointNavIndex onto a section by running totals. With keypoint counts [2, 0, 3] and
     * index 3, the totals are 2, 2, 5. It stops at section 2 with navKeyIndex = 3 − (5 − 3) = 1.
     */
    private fun navigateToKeypoint() {
        val sectionCount = data.size
        if (sectionCount <= 0) return
        var index = 0
        var runningTotal = 0
        do {
            val section = data[index]
            val keyList = if (isFilterMode) section.filterKeypointList else section.keypointList
            runningTotal += keyList.size
            // A continue in a do-while jumps to the condition, so index++ still runs and the walk
            // moves on to the next section.
            if (keypointNavIndex >= runningTotal) continue
            navSectionIndex = index
            navKeyIndex = keyList.size - (runningTotal - keypointNavIndex)
            // Scrolls to the keypoint's start character, reports the position, and rebinds the old
            // and new sections so the navigation color moves.
            scrollToLine(navSectionIndex, keyList[navKeyIndex].start)
            searchCallback(keypointNavIndex, keypointModeTotal)
            if (lastHighlightedItem != -1) notifyItemChanged(lastHighlightedItem)
            notifyItemChanged(navSectionIndex)
            lastHighlightedItem = navSectionIndex
            break
        } while (index++ < sectionCount - 1)
    }

    /**
     * As a LeadingMarginSpan.Standard(indent, 0), the first line is indented by indent and the
     * following lines by 0. The draw method is empty, so the span only reserves space.
     */
    private class HangingIndentSpan(private val indent: Int) :
        LeadingMarginSpan.Standard(indent, 0) {
        override fun drawLeadingMargin(
            c: Canvas?, p: Paint?, x: Int, dir: Int,
            top: Int, baseline: Int, bottom: Int,
            text: CharSequence?, start: Int, end: Int, first: Boolean, layout: Layout?
        ) {
            // 空实现，不绘制任何东西
        }
    }

    /**
     * No indent when the speaker header is shown. Otherwise the first line is indented by the
     * width of two full-width characters at the view's text size.
     */
    private fun createLeadingMargin(textSize: Float): LeadingMarginSpan.Standard {
        // 计算缩进数值：这里以两个全角字符为例
        val indent =
            if (speakerLayoutEnabled) {
                0
            } else {
                measureDoubleCharWidth(textSize).toInt()
            }
        return HangingIndentSpan(indent)
    }

    /**
     * Measures with a new Paint that has only the text size set.
     */
    private fun measureDoubleCharWidth(textSize: Float): Float {
        val paint = Paint()
        paint.textSize = textSize

        // 测量"大大"的宽度来确定两个全角字符的宽度
        return paint.measureText("大大")
    }

    /**
     * Groups adjacent sections whose first word has the same id into one entity and drops deleted
     * words. First-word ids 7, 7, 9 give entity "7" with the first two sections' words and entity
     * "9". Ids 7, 9, 7 give three entities.
     */
    fun buildEditorRequest(appFileId: String, id: String): EditorUpdateVoiceRequest {
        val sections = data
        val list: MutableList<EditorUpdateEntity> = ArrayList()
        for (section in sections) {
            // Every section must have at least one word. The id comes from the first word even if
            // that word is deleted.
            val resultId = section.wordList[0].id + ""
            val entityBean: EditorUpdateEntity
            if (list.isNotEmpty()) {
                if (list.last().resultId == resultId) {
                    // 如果resultId相同，将当前段落未删除的词合并到上一个EditorUpdateEntity中
                    val currentWords = section.wordList.filter { !it.isDeleted }
                    list.last().isTypeNResultLiveDto.addAll(currentWords)
                    continue
                } else {
                    // 如果resultId不同，创建一个新的EditorUpdateEntity实例
                    val filteredWords =
                        section.wordList.filter { !it.isDeleted }.toMutableList()
                    entityBean = EditorUpdateEntity(filteredWords, resultId)
                }
            } else {
                // 如果列表为空，创建一个新的EditorUpdateEntity实例
                val filteredWords =
                    section.wordList.filter { !it.isDeleted }.toMutableList()
                entityBean = EditorUpdateEntity(filteredWords, resultId)
            }
            list.add(entityBean)
        }
        // The request carries the value from AsrUtils.getUserId as its token.
        val token = AsrUtils.getUserId()
        return EditorUpdateVoiceRequest(appFileId, id, list, token)
    }

    private fun scrollToLine(sectionIndex: Int, wordIndex: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val sectionLayout = layoutManager.findViewByPosition(sectionIndex)
        if (sectionLayout != null) {
            val contentView =
                sectionLayout.findViewById<TextView>(R.id.tv_section_content)
            val lineRect = getLineRect(contentView, wordIndex)
            recyclerView.smoothScrollBy(
                0,
                sectionLayout.top + lineRect.top - 300
            )
        } else {
            // If the row is off screen, jumps to it, then smooth-scrolls only if
            // findViewByPosition now returns its view. This path has no 300px offset.
            recyclerView.scrollToPosition(sectionIndex)
            val sectionView =
                layoutManager.findViewByPosition(sectionIndex)
            if (sectionView != null) {
                val contentView =
                    sectionView.findViewById<TextView>(R.id.tv_section_content)
                val lineRect = getLineRect(
                    contentView,
                    wordIndex
                )
                recyclerView.smoothScrollBy(
                    0,
                    sectionView.top + lineRect.top
                )
            }
        }
    }

    /**
     * Reposts itself every 500ms no matter what, so once posted it keeps running until
     * removeCallbacks. It scrolls only for a valid playing row, outside keypoint mode and search,
     * while the list is idle and playing.
     */
    private val autoScrollRunnable: Runnable = Runnable {
        val curPos = currentItemPos
        if (curPos != -1 && curPos < data.size && !isKeypointMode && searchKeyword == null) {
            if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE && isPlaying) {
                // 滚动到当前播放的文本
                scrollToLine(curPos, currentTextOffset)
            }
        }
        // 继续下一次检查
        mainHandler.postDelayed(autoScrollRunnable, 500)
    }

    /**
     * Clears isPlaying, which also hides the playback highlight on the next bind, and stops the
     * scroll loop.
     */
    fun pauseAutoScroll() {
        isPlaying = false
        mainHandler.removeCallbacks(autoScrollRunnable)
    }

    /**
     * Restarts the loop after 500ms unless a search is active, and closes any open selection.
     */
    fun resumeAutoScroll() {
        isPlaying = true
        // 重新启动自动滚动
        if (!hasSearchKeyword()) {

            mainHandler.removeCallbacks(autoScrollRunnable)
            mainHandler.postDelayed(autoScrollRunnable, 500)
        }
        activeSelectHelper?.resetSelection()
    }

    /**
     * Cache values hold text and offset joined by a hyphen and are split at the first one:
     * "abc-12" gives ["abc", "12"]. Values must contain a hyphen, and the offset part must parse
     * as an Int where callers use it.
     */
    private fun parsePlayTimeRange(
        progress: Long,
        playTimes: ConcurrentSkipListMap<Long, String>,
        filterPlayTimes: ConcurrentSkipListMap<Long, String>
    ): List<String>? {
        val higherValue: String?
        if (isFilterMode) {
            higherValue = textHelper.getHigherValue(filterPlayTimes, progress)
        } else {
            higherValue = textHelper.getHigherValue(playTimes, progress)
        }
        if (higherValue != null) {
            val splitIndex = higherValue.indexOf("-")
            val text = higherValue.substring(0, splitIndex)
            val offset = higherValue.substring(splitIndex + 1, higherValue.length)
            return listOf(text, offset)
        }
        return null
    }


    /**
     * Set only by pauseAutoScroll and resumeAutoScroll. It gates the playback highlight and
     * auto-scroll.
     */
    private var isPlaying = false

    @SuppressLint("NotifyDataSetChanged")
    fun setSearchKeyword(keyword: String) {

        // Repeating the current keyword does nothing.
        if (searchKeyword == keyword) return

        // Stops auto-scroll so it does not pull the view away from search results.
        mainHandler.removeCallbacks(autoScrollRunnable)
        searchHitIndex = 0
        searchKeyword = keyword
        // Only sections whose shown text contains the keyword are scanned.
        for (sectionPos in data.withIndex()) {
            val matched: Boolean =
                if (isFilterMode) sectionPos.value.sectionFilterContent.contains(searchKeyword!!)
                else sectionPos.value.sectionContent.contains(
                    searchKeyword!!
                )
            if (!matched) continue

            sectionPos.value.keyword = searchKeyword
            val text = if (isFilterMode) sectionPos.value.sectionFilterContent
            else sectionPos.value.sectionContent

            val words = if (isFilterMode) sectionPos.value.sectionFilterWords
            else sectionPos.value.wordList

            // from = index + 1 finds overlapping matches, so "aa" in "aaa" is found at 0 and 1.
            var from = 0
            while (true) {
                val index = text.indexOf(searchKeyword!!, from)
                if (index == -1) break
                val endIndex = index + searchKeyword!!.length
                // words is indexed by character position, one entry per character of the text. A
                // match is dropped if any of its characters is a deleted word. The index ≥
                // endIndex case only arises for an empty keyword.
                val isDeletedWord =
                    if (index >= endIndex) false else (index until endIndex).any { words[it].isDeleted }
                if (!isDeletedWord) sectionPos.value.keyPositions.add(index)
                from = index + 1
            }
            notifyItemChanged(sectionPos.index)
            // keyPositions and keypointTotal are only added to here. resetSearch clears them.
            keypointTotal += sectionPos.value.keyPositions.size
        }
        // With searchHitIndex 0 this scrolls to the first hit. The caller then receives (0,
        // total).
        locateSearchHit()
        lastKeyPositionIndex = keyPositionIndex
        lastSearchSectionIndex = searchSectionIndex
        searchCallback(searchHitIndex, keypointTotal)
    }

    /**
     * Running totals again. With hit counts [0, 2, 1] and hit 2, the totals are 0, 2, 3, so the
     * hit is in section 2 at keyPositionIndex 1 − (3 − 2) = 0. Returns false when the index is
     * past every hit, including when there are none.
     */
    private fun locateSearchHit(): Boolean {
        "当前搜索的索引：$searchHitIndex"
        var end = 0
        data.forEachIndexed { index, sectionBean ->
            end += sectionBean.keyPositions.size
            if (searchHitIndex < end) {
                keyPositionIndex =
                    sectionBean.keyPositions.size - (end - searchHitIndex)
                searchSectionIndex = index
                scrollToLine(index, sectionBean.keyPositions[keyPositionIndex])
                return true
            }
        }
        "当前搜索的关键字在段落中的索引：$keyPositionIndex"
        "当前搜索的关键字在段落列表中的位置：$searchSectionIndex"
        return false
    }

    /**
     * Returns every section's words in order, with the given list in place of the words of
     * replaceSectionIndex. An out-of-range index replaces nothing.
     */
    fun collectWordsWithReplacement(
        replaceSectionIndex: Int,
        list: List<ResultVoice.ResultDtoListBean>
    ): MutableList<ResultVoice.ResultDtoListBean> {
        val allWords = mutableListOf<ResultVoice.ResultDtoListBean>()
        for ((index, section) in data.withIndex()) {
            if (index != replaceSectionIndex) allWords.addAll(section.wordList)
            else allWords.addAll(list)
        }
        return allWords
    }

    /**
     * Every section's words in order except those of excludeSectionIndex. An out-of-range index
     * excludes nothing.
     */
    fun collectWordsExcept(excludeSectionIndex: Int): List<ResultVoice.ResultDtoListBean> {
        val allWords = mutableListOf<ResultVoice.ResultDtoListBean>()
        for ((index, section) in data.withIndex()) {
            if (index != excludeSectionIndex) allWords.addAll(section.wordList)
        }
        return allWords
    }

    fun setOnShowInputListener(onShowInputListener: (show: Boolean) -> Unit) {
        this.onShowInputListener = onShowInputListener
    }

    /**
     * Called from the selection popup's edit action with the selected range and the row position.
     */
    private var editClickListener: ((text: TextRange, pos: Int) -> Unit)? = null

    fun setEditClickListener(editClick: (text: TextRange, pos: Int) -> Unit) {
        editClickListener = editClick
    }

    /**
     * Entering counts the keypoints of the current mode. With none, it shows a toast, closes
     * navigation and returns false. Otherwise it announces the count, starts at index 0 and
     * navigates there. Exiting also returns false, so true means only that the mode was entered.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun toggleKeypointMode(): Boolean {
        if (!isKeypointMode) {

            var totalKeypoints = 0
            data.forEach {

                totalKeypoints += if (isFilterMode) it.filterKeypointList.size else it.keypointList.size
            }

            if (totalKeypoints <= 0) {
                isKeypointMode = false
                ToastUtil.showToast("暂无任何标记", Gravity.CENTER)
                closeSearchNavigation()
                return false
            }
            ToastUtil.showToast("共${totalKeypoints}处标记", Gravity.CENTER)
            keypointModeTotal = totalKeypoints
            keypointNavIndex = 0
            // Reports (0, total) before navigateToKeypoint reports the same pair again.
            searchCallback(keypointNavIndex, keypointModeTotal)

            isKeypointMode = true
            navigateToKeypoint()

            return true
        } else {
            // On exit, sections with keypoints in either list are rebound so the navigation color
            // is removed.
            lastHighlightedItem = -1
            isKeypointMode = false
            closeSearchNavigation()
            data.forEachIndexed { index, sectionBean ->
                if (sectionBean.keypointList.isNotEmpty() || sectionBean.filterKeypointList.isNotEmpty()) {
                    notifyItemChanged(index)
                }
            }
        }
        return false
    }

    /**
     * The touch listener always returns false, so the RecyclerView still gets every event.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun attachTouchListener(recyclerView: RecyclerView?) {
        super.attachTouchListener(recyclerView)
        // 记录RecyclerView的触摸状态
        recyclerView?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    isTouching = true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isTouching = false
                }
            }
            false
        }
    }


    /**
     * Time of the last accepted throttleAutoScroll call.
     */
    private var lastSeekTime = 0L

    /**
     * Restarts the 3-second auto-scroll delay at most once per 200ms. Calls at 0, 150 and 250ms
     * are accepted at 0 and 250, so the delay runs from the first call of a burst.
     */
    fun throttleAutoScroll() {
        val time = System.currentTimeMillis()
        if (time - lastSeekTime > 200) {
            // 超过 200ms 才执行一次
            mainHandler.removeCallbacks(autoScrollRunnable)
            mainHandler.postDelayed(autoScrollRunnable, 3000)
            lastSeekTime = time
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setFilterMode(filterMode: Boolean, notifyDataSetChanged: Boolean) {
        // With notifyDataSetChanged false, only the flag changes and rows keep showing the old
        // text until they are rebound.
        isFilterMode = filterMode
        if (notifyDataSetChanged) {
            clearSelectHelpers()
            notifyDataSetChanged()
        }
    }

    /**
     * 更新段落的驳回状态，其后没有精校人的段落同步更新
     * */
    @SuppressLint("NotifyDataSetChanged")
    fun updateRejectState(reject: Int, position: Int, refreshAll: Boolean) {
        // The section and each following one up to the next with a non-null editUsername take the
        // reject value. Reject 2 also resets status to 0, so those rows show as in progress again.
        data[position].isReject = reject
        if (reject == 2) {
            data[position].status = 0
        }
        // Example: position 3, sections 4 and 5 without an editor, section 6 with one. Sections 3
        // to 5 change, changedCount is 3, and rows 3 to 5 are rebound.
        val nextPosition = position + 1
        if (nextPosition >= data.size) {
            if (!refreshAll) {
                notifyItemRangeChanged(position, 1)
                return
            }
        } else {
            val size = data.size
            var changedCount = 1
            for (index in nextPosition until size) {
                if (data[index].editUsername != null) break
                data[index].isReject = reject
                if (reject == 2) {
                    data[index].status = 0
                }
                changedCount++
            }
            if (!refreshAll) {
                notifyItemRangeChanged(position, changedCount)
                return
            }
        }
        // The refreshAll path turns both selection handles back on, drops stored selection helpers
        // and rebinds every row.
        showEndHandle = true
        showStartHandle = true
        clearSelectHelpers()
        notifyDataSetChanged()
    }

    fun clearSelectHelpers() {
        selectHelpers.clear()
    }

    companion object {
        /**
         * Returns the bounds of the line that holds charIndex, relative to the TextView. The view
         * must already be laid out.
         */
        private fun getLineRect(textView: TextView, charIndex: Int): Rect {
            val rect = Rect()
            val lineIndex = textView.layout.getLineForOffset(charIndex)
            textView.layout.getLineBounds(lineIndex, rect)
            return rect
        }

        /**
         * Wraps the whole list in one entity keyed by the first word's id. The list must not be
         * empty.
         */
        fun buildEditorVoiceRequest(
            appFileId: String,
            id: String,
            list: MutableList<ResultVoice.ResultDtoListBean>
        ): EditorUpdateVoiceRequest {
            val entityList: MutableList<EditorUpdateEntity> = ArrayList()
            val entity = EditorUpdateEntity(list, list[0].id.toString())
            entityList.add(entity)
            val token = AsrUtils.getUserId()
            return EditorUpdateVoiceRequest(appFileId, id, entityList, token)
        }

        /**
         * Same as buildEditorVoiceRequest, but passes an extra 0 to the request constructor.
         */
        fun buildEditorVoiceRequestNoUser(
            appFileId: String,
            id: String,
            list: MutableList<ResultVoice.ResultDtoListBean>
        ): EditorUpdateVoiceRequest {
            val entityList: MutableList<EditorUpdateEntity> = ArrayList()
            val entity = EditorUpdateEntity(list, list[0].id.toString())
            entityList.add(entity)
            val token = AsrUtils.getUserId()
            return EditorUpdateVoiceRequest(appFileId, id, entityList, token, 0)
        }
    }

    /**
     * 清除搜索结果
     * */
    @SuppressLint("NotifyDataSetChanged")
    fun resetSearch() {
        // Restarts auto-scroll after 3 seconds only if playing. searchHitIndex is left as is, and
        // setSearchKeyword sets it to 0 again.
        mainHandler.removeCallbacks(autoScrollRunnable)
        if (isPlaying) mainHandler.postDelayed(autoScrollRunnable, 3000)

        if (hasSearchKeyword()) {
            // Only sections that had hits lose their keyword and positions and are rebound.
            for (section in data.withIndex()) {
                if (section.value.keyPositions.isNotEmpty()) {
                    section.value.keyword = null
                    section.value.keyPositions.clear()
                    notifyItemChanged(section.index)
                }
            }
        }
        searchKeyword = null
        keypointTotal = 0
        keyPositionIndex = -1
        searchSectionIndex = -1
        lastKeyPositionIndex = -1
        lastSearchSectionIndex = -1
    }

    /**
     * Copies the entries into the adapter's own maps, so later changes to the maps passed in are
     * not seen.
     */
    fun setPlayPositions(
        playPosWithItemPos: ConcurrentSkipListMap<Long, Int>,
        filterPlayPosWithItemPos: ConcurrentSkipListMap<Long, Int>
    ) {
        playPositions.clear()
        playPositions.putAll(playPosWithItemPos)
        filterPlayPositions.clear()
        filterPlayPositions.putAll(filterPlayPosWithItemPos)
    }

    /**
     * 根据播放进度更新高亮的段落
     * */
    fun onPlayProgress(curTime: Long) {
        // Nothing happens when there are no sections.
        if (data.size == 0) {
            return
        }
        playProgress = curTime

        val map = if (!isFilterMode) playPositions else filterPlayPositions

        // higherEntry returns the first key strictly above the progress. With {5000→0, 12000→1},
        // progress 6000 selects section 1. Progress at or past the last key finds nothing and
        // changes nothing.
        val entry = map.higherEntry(playProgress)
        val pos: Int? = entry?.value
        if (pos != null && pos < data.size) {
            val section = data[pos]
            val positions = parsePlayTimeRange(
                playProgress,
                playTimes = section.playTimeCaches,
                filterPlayTimes = section.playTimeFilterCaches
            )
            // The section's play-time caches give the segment text and offset. On a row change the
            // previous row is rebound, and the current row is rebound on every update.
            if (positions != null && positions.isNotEmpty()) {
                matchedText = positions[0]
                currentTextOffset = positions[1].toInt()
                if (currentItemPos == -1) {
                    currentItemPos = pos
                } else if (pos != currentItemPos) {
                    previousItemPos = currentItemPos
                    currentItemPos = pos
                    notifyItemChanged(previousItemPos)
                }
                notifyItemChanged(currentItemPos)
            }

        }
    }

    /**
     * Text of the segment playing now. Its trimmed length sets the length of the playback
     * highlight.
     */
    private var matchedText: String? = null


    /**
     * Spans are added in a fixed order: indent, keypoints, playback, names, search hits, then
     * deleted and inserted ranges. The first branch runs only when the section has a keyword and
     * at least one hit, and it alone adds the search spans.
     */
    private fun renderSectionText(
        startPos: Int,
        section: SectionBean,
        contentView: TextView,
        helper: ViewHolder,
        selectHelper: SelectableTextHelper
    ) {
        /**
         * 渲染段落文本：重点、播放高亮、人名、搜索关键字及删除/插入样式
         * */
        val text = if (isFilterMode) section.sectionFilterContent else section.sectionContent
        // Trailing whitespace is removed. Every bound check below uses this trimmed length, so
        // spans that reach into it are dropped.
        val sectionContent = text.trimEnd()
        var searchResult = 0

        val spannable: Spannable =
            section.keyword?.takeIf { section.keyPositions.isNotEmpty() }?.let {

                Spannable.Factory.getInstance().newSpannable(sectionContent).also { spannable ->
                    val createLeadingMargin = createLeadingMargin(contentView.getTextSize())
                    spannable.setSpan(
                        createLeadingMargin,
                        0,
                        sectionContent.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    if (highlightKeypoints) {
                        (if (isFilterMode) section.filterKeypointList
                        else section.keypointList).forEachIndexed { index, keypointRange ->
                            applyKeypointSpan(spannable, keypointRange, index, helper.adapterPosition)
                        }
                    }


                    // 当前播放位置高亮
                    if (currentItemPos == helper.adapterPosition && startPos != -1 && isPlaying) {
                        // The playback span is added only if it fits the trimmed text. matchedText
                        // and the start offset are always set together before this is reached.
                        if (startPos + matchedText!!.trim().length <= sectionContent.length) {
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#ff477bff")),
                                startPos,
                                startPos + matchedText!!.trim().length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }

                    if (isFilterMode)
                        for (name in section.filterPersonNameList) {
                            spannable.setSpan(
                                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_df852d)),
                                name.startIndex,
                                getNameSpanEnd(section, name),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    else {
                        for (name in section.personNameList) {
                            spannable.setSpan(
                                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_df852d)),
                                name.startIndex,
                                getNameSpanEnd(section, name),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }

                    // 提取keyword的位置并设置背景色
                    section.keyPositions.forEach { startIndex ->
                        if (startIndex + section.keyword!!.length <= sectionContent.length) {
                            // Each hit that fits the trimmed text gets the gray background.
                            spannable.setSpan(
                                BackgroundColorSpan(Color.parseColor("#c8c8c8")),
                                startIndex,
                                startIndex + section.keyword!!.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                        // 当前搜索结果为红色，其余为黑色
                        if (searchSectionIndex == helper.adapterPosition && searchResult == keyPositionIndex) {
                            // The counter follows keyPositions order, so only the hit numbered
                            // keyPositionIndex in the current search section gets the current-hit
                            // color. Every other hit gets the plain color.
                            if (startIndex + section.keyword!!.length <= sectionContent.length) {
                                spannable.setSpan(
                                    ForegroundColorSpan(Color.parseColor("#ff0000")),
                                    startIndex,
                                    startIndex + section.keyword!!.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        } else {
                            if (startIndex + section.keyword!!.length <= sectionContent.length) {
                                spannable.setSpan(
                                    ForegroundColorSpan(Color.parseColor("#000000")),
                                    startIndex,
                                    startIndex + section.keyword!!.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                        // Counts overflowing hits too, which keeps the counter in step with
                        // keyPositionIndex.
                        searchResult++
                    }

                    // 删除与插入文本的样式
                    if (isFilterMode) {
                        // Deleted and inserted ranges come last, using the filtered lists while in
                        // filter mode.
                        section.deletedFilterRanges.forEach {
                            applyStrikeStyle(spannable, it)
                        }
                        section.insertFilterRanges.forEach {
                            applyInsertStyle(spannable, it)
                        }
                    } else {
                        section.deletedRanges.forEach { applyStrikeStyle(spannable, it) }
                        section.insertRanges.forEach { applyInsertStyle(spannable, it) }
                    }
                }

            } ?: let {

                // No keyword or no hits. The same layers are added, without search spans.
                val newSpannable = Spannable.Factory.getInstance().newSpannable(sectionContent)
                val leadingMargin = createLeadingMargin(contentView.getTextSize())
                newSpannable.setSpan(
                    leadingMargin,
                    0,
                    sectionContent.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                if (highlightKeypoints) {
                    (if (isFilterMode) section.filterKeypointList else section.keypointList)
                        .forEachIndexed { index, keypointRange ->
                            applyKeypointSpan(newSpannable, keypointRange, index, helper.adapterPosition)
                        }
                }

                // 当前播放位置高亮
                if (currentItemPos == helper.adapterPosition && startPos != -1 && isPlaying) {
                    if (startPos + matchedText!!.trim().length <= sectionContent.length) {
                        newSpannable.setSpan(
                            ForegroundColorSpan(Color.parseColor("#ff477bff")),
                            startPos,
                            startPos + matchedText!!.trim().length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }

                if (isFilterMode)
                    for (name in section.filterPersonNameList) {
                        newSpannable.setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_df852d)),
                            name.startIndex,
                            getNameSpanEnd(section, name),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                else {
                    for (name in section.personNameList) {
                        newSpannable.setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_df852d)),
                            name.startIndex,
                            getNameSpanEnd(section, name),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }

                // 删除与插入文本的样式
                if (isFilterMode) {
                    section.deletedFilterRanges.forEach { applyStrikeStyle(newSpannable, it) }
                    section.insertFilterRanges.forEach { applyInsertStyle(newSpannable, it) }
                } else {
                    section.deletedRanges.forEach { applyStrikeStyle(newSpannable, it) }
                    section.insertRanges.forEach { applyInsertStyle(newSpannable, it) }
                }

                newSpannable
            }

        // The selection helper works on the same Spannable that is shown in the view.
        selectHelper.spannable = spannable

        contentView.text = spannable

    }

    /**
     * Deleted text gets a strikethrough and the gray color. Ranges that start at or past the end
     * are skipped, and ends are clamped to the length.
     */
    private fun applyStrikeStyle(spannable: Spannable, strikeStyle: KeypointRange) {
        if (strikeStyle.start >= spannable.length) return
        spannable.setSpan(
            StrikethroughSpan(),
            strikeStyle.start,
            if (strikeStyle.end >= spannable.length) spannable.length else strikeStyle.end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // 删除的文本置灰
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_gray_99)),
            strikeStyle.start,
            if (strikeStyle.end >= spannable.length) spannable.length else strikeStyle.end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Any scroll state change closes the open selection.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // 为RecyclerView添加滚动事件监听器
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // 滚动时取消正在展示的选择框
                if (activeSelectHelper?.isHidden == false) {
                    activeSelectHelper?.resetSelection()
                }
            }
        })
        // With no item animator, notifyItemChanged redraws rows without change animations.
        recyclerView.itemAnimator = null
    }

}
