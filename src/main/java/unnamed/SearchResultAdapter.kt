/*
 * Recycler adapter that renders each AstSplitBean row as a SpannableString, with a speaker header,
 * keypoint styling, search highlights and a coloured unfinished tail. search stores each row's
 * match offsets in keyPositions and adds them up in matchCount. moveToMatch then steps a single
 * index across all rows, scrollToCurrentMatch maps it back to a row and a match within that row,
 * and convert paints every match grey and the current one red. filterMode switches both searching
 * and rendering between content and filterContent, and between keypointFilterList and
 * keypointList. moveToMatch needs matchCount above zero, and search only calls it after finding
 * matches.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.ast.AstSplitBean
import com.evledex.asrsdk.bean.ast.KeypointRange

/**
 * Rows use item_split_speakers, whose tv_content, tvTime, tvSpeaker and tvSpeakerNumber views
 * convert looks up by id.
 */
class SearchResultAdapter(private val onSearchListener: SearchListener, private val onLongClickListener: LongClickListener) : BaseAdapterItem<AstSplitBean, ViewHolder>(R.layout.item_split_speakers) {

    fun interface SearchListener {
        /**
         * Receives the zero-based current match and the total after each move, e.g. (0, 5) right
         * after a search with five hits.
         */
        fun onMatchChanged(index: Int, count: Int)
    }

    /** A long press on a transcript row. */
    fun interface LongClickListener {
        fun onLongClick(position: Int)
    }


    //关键字过滤，筛选关键字用的，true是显示关键字的检测结果，false是全部内容
    var filterMode = false
        /**
         * Changed only through updateFilterMode, which also redraws every row.
         */
        private set

    // 是否正在搜索
    var searching = false

    // 是否搜索到结果了
    var hasSearchResults = false

    // 匹配的个数
    var matchCount = 0

    // 关键字
    var keyword: String? = null

    // 当前的搜索下标
    var currentIndex = 0

    // 当前的item的位置
    var currentPosition = 0

    // 上一次的item的位置
    var lastPosition = 0

    /**
     * When true, rows get the speaker header, the time label on the right, a bubble background and
     * padding; when false, the time is hidden and the text gets a first-line indent instead.
     */
    var showSpeaker = true

    /**
     * 切换到上一个或下一个搜索结果，滚动到该结果并刷新界面
     */
    fun moveToMatch(isNext: Boolean) {
        // 增加或者减少下标
        currentIndex = if (isNext) (currentIndex + 1) % matchCount else if (currentIndex > 0) currentIndex - 1 else matchCount - 1
        // The index wraps around in both directions: with matchCount 3, next from 2 gives 0 and
        // previous from 0 gives 2. search seeds currentIndex with -1, so its first call lands on
        // 0.
        scrollToCurrentMatch()
        // The previous row is redrawn to drop its red highlight and the new row to add it; right
        // after a search, -1 means there is no previous row yet.
        if (lastPosition != -1) {
            notifyItemChanged(lastPosition)
        }
        notifyItemChanged(currentPosition)
        lastPosition = currentPosition
        onSearchListener.onMatchChanged(currentIndex, matchCount)
    }

    /**
     * Scans every row for every occurrence of key, appends the offsets to each bean's
     * keyPositions, adds their count to matchCount and redraws rows with hits. Matching is
     * case-sensitive and may overlap.
     */
    fun search(key: String?): Boolean {
        if (key == null || key.isEmpty()) {
            ToastUtil.show("搜索的内容不能为空", Gravity.CENTER)
            return false
        }
        data.forEachIndexed { index, item ->
            item as AstSplitBean
            if (filterMode) {
                // In filter mode the offsets refer to filterContent, the text convert shows in
                // that mode.
                findAllIndexes(key, item.filterContent, item.keyPositions)
                if (item.keyPositions.isNotEmpty()) {
                    notifyItemChanged(index)
                    matchCount += item.keyPositions.size//不等于0就说明有匹配的结果
                }
            } else {
                val content = item.content
                findAllIndexes(key, content, item.keyPositions)
                if (item.keyPositions.isNotEmpty()) {
                    notifyItemChanged(index)
                    matchCount += item.keyPositions.size//不等于0就说明有匹配的结果
                }
            }
        }
        // On success the keyword is stored for the span lengths in convert, and both indexes are
        // set to -1 so the first move selects match 0 without redrawing an earlier row.
        return if (matchCount > 0) {
            hasSearchResults = true
            keyword = key
            currentIndex = -1
            lastPosition = -1
            moveToMatch(true)
            true
        } else {
            ToastUtil.show("没有搜索到结果", Gravity.CENTER)
            false
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateFilterMode(hasFilter: Boolean) {
        this.filterMode = hasFilter
        // Every row is redrawn because both the shown text and the keypoint list depend on the
        // mode.
        notifyDataSetChanged()
    }

    /**
     * 滚动到当前的搜索结果
     */
    private fun scrollToCurrentMatch(): Boolean {
        // Walks the rows with a running total of match counts until it passes currentIndex. With
        // rows holding 2, 0 and 3 matches and currentIndex 3, the totals are 2, 2 and 5, so the
        // third row is chosen with curSearchIndex 3 - (5 - 3) = 1.
        var curMatch = 0
        data.forEachIndexed { index, item ->
            item as AstSplitBean
            curMatch += item.keyPositions.size
            if (currentIndex < curMatch) { //说明找到了,index是当前在第几个tv
                item.curSearchIndex = item.keyPositions.size - (curMatch - currentIndex)//当前的数据里第几个匹配
                currentPosition = index//当前匹配的item下标
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val itemView = manager.findViewByPosition(index)
                // position is a character offset in the row text; its line's bounds decide how far
                // to scroll.
                val position = item.keyPositions[item.curSearchIndex]
                if (itemView != null) {
                    val text = itemView.findViewById<TextView>(R.id.tv_content)
                    val layout = text.layout
                    val result = layout.getLineRect(position)
                    "text.top:${result.top} itemView.top:${itemView.top}"
                    // Scrolls by the line's top inside the text plus the row's top, bringing the
                    // matched line near the top of the list.
                    recyclerView.scrollBy(0, result.top + itemView.top)

                } else {
                    // An off-screen row is first brought in with scrollToPosition; if the manager
                    // has no view for it yet, the finer scroll is skipped.
                    recyclerView.scrollToPosition(index)
                    val itemView = manager.findViewByPosition(index)
                    if (itemView != null) {
                        val text = itemView.findViewById<TextView>(R.id.tv_content)
                        val layout = text.layout
                        val result = layout.getLineRect(position)
                        "top:${result.top} itemView.top:${itemView.top}"
                        recyclerView.scrollBy(0, result.top + itemView.top)
                    }
                }
                // Returns false only when currentIndex is at or past the total of all matches.
                return true
            }
        }
        return false
    }
    /**
     * Visibility, layout params and spans are set on every bind, since recycled views would
     * otherwise keep values from another row.
     */
    override fun convert(helper: ViewHolder, item: AstSplitBean) {
        // adapterPosition is read when the press happens rather than at bind time, so it follows
        // rows that have moved.
        helper.itemView.setOnLongClickListener {
            onLongClickListener.onLongClick(helper.adapterPosition)
            true
        }
        val data = item as AstSplitBean
        val textView = helper.getView<TextView>(R.id.tv_content)
        // A row with blank content and no temp text is hidden and gets no spans; the next branch
        // makes recycled views visible again.
        if (data.content.trim().length <= 0 && data.tempText.length <= 0) {
            helper.itemView.visibility = View.GONE
            return
        }
        if (helper.itemView.visibility != View.VISIBLE) {
            helper.itemView.visibility = View.VISIBLE
        }

        val baseText = if (filterMode) {
            data.filterContent
        } else {
            data.content
        }

        val dateText = helper.getView<TextView>(R.id.tvTime)
        dateText.text = data.time
        val dateLp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val contentLp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The first row gets extra top space and the last row extra bottom space; the speaker
        // branch below replaces the top and side margins.
        contentLp.topMargin = if (helper.adapterPosition == 0) {
            DensityUtil.dipToPx(10f).toInt()
        } else {
            DensityUtil.dipToPx(2f).toInt()
        }
        if (helper.adapterPosition == this.data.size - 1) {
            contentLp.bottomMargin = DensityUtil.dipToPxInt(10f)
        }
        contentLp.leftMargin = DensityUtil.dipToPx(20f).toInt()
        contentLp.rightMargin = DensityUtil.dipToPx(20f).toInt()

        if (showSpeaker) {
            val tvSpeaker = helper.getView<TextView>(R.id.tvSpeaker)
            val tvSpeakerNumber = helper.getView<TextView>(R.id.tvSpeakerNumber)
            // An rl of spk_3 gives id 3; anything that is not a number falls back to speaker 1.
            val id = data.rl.replace("spk_", "").toLongOrNull()
            SpeakerAvatars.bindSpeaker(id ?: 1L, tvSpeaker, tvSpeakerNumber, data.speakerName)
            helper.setVisible(R.id.tvSpeaker, true)
            helper.setVisible(R.id.tvSpeakerNumber, true)
            dateLp.topMargin = DensityUtil.dipToPxInt(10f)
            dateLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // In speaker mode the text sits below the speaker header, and the time moves to the
            // right edge.
            contentLp.addRule(RelativeLayout.BELOW, R.id.llSpeaker)
            dateText.layoutParams = dateLp
            dateText.visibility = View.VISIBLE
            contentLp.leftMargin = DensityUtil.dipToPx(13f).toInt()
            contentLp.rightMargin = DensityUtil.dipToPx(13f).toInt()
            contentLp.topMargin = DensityUtil.dipToPx(4f).toInt()
            textView.setBackgroundResource(R.drawable.ast_speaker_content_bg)
            textView.setPadding(
                DensityUtil.dipToPx(8f).toInt(),
                DensityUtil.dipToPx(6f).toInt(),
                DensityUtil.dipToPx(8f).toInt(),
                DensityUtil.dipToPx(6f).toInt()
            )
        } else {
            textView.background = null
            dateText.visibility = View.GONE
            contentLp.addRule(RelativeLayout.BELOW, R.id.tvTime)
            helper.setVisible(R.id.tvSpeaker, false)
            helper.setVisible(R.id.tvSpeakerNumber, false)
            textView.setPadding(0, 0, 0, 0)
        }

        textView.layoutParams = contentLp

        var content = "$baseText${data.tempText}"
        if (data.tempText.isEmpty()) {
            // Trimming only when there is no temp text keeps baseText.length the start of the temp part
            // used at the span below.
            content = content.trimEnd()
        }
        val leadingMarginSpan = if (showSpeaker) {
            LeadingMarginSpan.Standard(0, 0)
        } else {
            // The indent is the width of AsrConfig.sectionSpace measured with this TextView's
            // paint, so it scales with the font size.
            LeadingMarginSpan.Standard(textView.paint.measureText(AsrConfig.sectionSpace).toInt(), 0)
        }
        val ss = SpannableString(content)

        ss.setSpan(leadingMarginSpan, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        /**
         *以下代码处理搜索相关
         */
        if (hasSearchResults) {
            // keyword is non-null here because search sets it together with hasSearchResults;
            // offsets whose match would run past the text get no spans.
            data.keyPositions.forEachIndexed { index, first ->
                //搜索结果会有3个处理
                //1.如果当前结果的长度在ss的范围内
                if ((first + keyword!!.length) <= ss.length) {
                    //设置搜索结果所有相关内容背景为灰色
                    ss.setSpan(BackgroundColorSpan(Color.parseColor("#c8c8c8")), first, first + keyword!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Only the match at curSearchIndex in the row at currentPosition turns red, e.g.
                // the second hit of the row that scrollToCurrentMatch chose with curSearchIndex 1.
                if (currentPosition == helper.adapterPosition && index == data.curSearchIndex) {//如果是当前的位置，并且是当前的返回值那么高亮显示
                    if ((first + keyword!!.length) <= ss.length) {
                        ss.setSpan(ForegroundColorSpan(Color.parseColor("#ff0000")), first, first + keyword!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } else {//否则就变回黑色
                    if ((first + keyword!!.length) <= ss.length) {
                        ss.setSpan(ForegroundColorSpan(Color.parseColor("#000000")), first, first + keyword!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }
        /**
         * 以下代码处理关键字结果相关
         */
        if (filterMode && data.keypointFilterList.isNotEmpty()) {
            // The filtered list is used in filter mode and the full list otherwise, so the ranges
            // match the text held in baseText.
            data.keypointFilterList.forEachIndexed { index, filter ->
                applyKeypointStyle(ss, filter)
            }
        }
        if (!filterMode && data.keypointList.isNotEmpty()) {
            data.keypointList.forEachIndexed { index, keypoint ->
                applyKeypointStyle(ss, keypoint)
            }
        }

        /**
         * 以下代码处理 临时结果相关
         */
        if (data.tempText.length > 0 && !data.isFinalResult) {
            // The unfinished temp part, from baseText.length to the end, is coloured blue.
            ss.setSpan(ForegroundColorSpan(Color.parseColor("#ff477bff")), baseText.length, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        helper.setText(R.id.tv_content, ss)
    }

    /**
     * Ranges starting at or past the end of the text are skipped, and ends are clamped to the
     * length; with 20 characters, a range 15..30 is styled as 15..20.
     */
    private fun applyKeypointStyle(ss: SpannableString, filter: KeypointRange) {
        val maxLength = ss.length
        if (filter.start >= maxLength) return
        //设置粗体单下划线
        val keypointEnd = if (filter.end > maxLength) maxLength else filter.end
        ss.setSpan(StyleSpan(Typeface.BOLD), filter.start, keypointEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_333333)), filter.start, keypointEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(UnderlineSpan(), filter.start, keypointEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // 设置下划线文字
    }

    companion object {

        /**
         * Gives the bounds of the line that holds the character offset, which is used to scroll a
         * match into view.
         */
        private fun Layout.getLineRect(offset: Int): Rect {
            val rect = Rect()
            getLineBounds(getLineForOffset(offset), rect)
            return rect
        }

        /**
         * Appends every start offset of key in str, restarting one character after each hit so
         * overlaps count: "aa" in "aaaa" gives 0, 1 and 2.
         */
        private fun findAllIndexes(key: String, str: StringBuilder, result: MutableList<Int>) {
            var index = str.indexOf(key)
            while (index >= 0) {
                result.add(index)
                index = str.indexOf(key, index + 1)
            }
        }
    }
}
