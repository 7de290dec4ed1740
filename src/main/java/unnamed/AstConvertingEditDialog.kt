/*
 * Shows a full-screen dialog where the user edits a speech transcript that is held as a
 * per-character list of word objects. It also marks or unmarks key points, which are shown as
 * bold, underlined ranges. When the request from initView succeeds, wordList is seeded from
 * astResultList, the keypoints stored on the companion are filtered in, the text is rendered with
 * spans, and only then are the touch, layout and text listeners attached. From there the text
 * watcher keeps wordList in step with every edit by deleting, updating or inserting entries at the
 * same character offsets as the editor text. The selection action mode calls applyKeypointRange to
 * change the mark flags and ranges, and saving reads the underline spans back into ranges before
 * calling onSave.
 */
package unnamed

import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Vibrator
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.LeadingMarginSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import com.evledex.asrsdk.R
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.evledex.asrsdk.bean.ast.KeypointRange
import com.evledex.asrsdk.bean.ast.ResultVoice

/**
 * 语音翻译的长文本编辑Dialog
 *
 * @param title          标题
 * @param astResultList  转换结果
 * @param onDismiss      编辑结束，Dialog关闭
 */
class AstConvertingEditDialog(
    context: Context,
    title: String,
    private val astResultList: List<ResultVoice.ResultDtoListBean>,
    private val editable: Boolean,
    private val maxCount: Int,
    private val onSave: (astResultList: List<ResultVoice.ResultDtoListBean>, cursorPosition: Int, text: String, keypointRanges: List<KeypointRange>) -> Unit,
    private val onDismiss: () -> Unit,
    private val onRecordNameChanged: (recordName: String) -> Unit
) : BaseDialog(context) {
    private var title: String = title
    private val ivLogo by lazy { findViewById<android.widget.ImageView>(R.id.ivLogo) }
    private val bt_rename by lazy { findViewById<android.widget.ImageView>(R.id.bt_rename) }
    private val llBottom by lazy { findViewById<android.view.View>(R.id.llBottom) }
    private val etContent by lazy { findViewById<com.evledex.asrsdk.ui.dialog.AstConvertingEditText>(R.id.etContent) }
    private val tvRecordTime by lazy { findViewById<android.widget.TextView>(R.id.tvRecordTime) }
    private val ivBack by lazy { findViewById<android.view.View>(R.id.ivBack) }
    private val tvRightConfirm by lazy { findViewById<android.view.View>(R.id.tvRightConfirm) }
    private val tvTitle by lazy { findViewById<android.widget.TextView>(R.id.tvTitle) }
    private val tvSave by lazy { findViewById<android.widget.TextView>(R.id.tvSave) }
    private val tvCancel by lazy { findViewById<android.view.View>(R.id.tvCancel) }
    private val scrollView by lazy { findViewById<android.widget.ScrollView>(R.id.scrollView) }
    /**
     * Only ever holds -1 here; it is passed unchanged to onSave.
     */
    private var cursorPosition = -1
    /**
     * Ranges are half-open character offsets [start, end) into the editor text, kept sorted once
     * set by applyKeypointRange or onSaveClick.
     */
    private val keypointRanges = mutableListOf<KeypointRange>()
    /**
     * One entry per character of plainText: the watcher and the marking code use a character
     * offset directly as the index into this list.
     */
    private val wordList = mutableListOf<ResultVoice.ResultDtoListBean>()
    /**
     * Set while the rename InputDialog is open, so that onGlobalLayout ignores layout changes
     * caused by that dialog's keyboard.
     */
    private var renameDialogShown = false
    private var positionX = 0
    private var positionY = 0
    /**
     * Raw screen Y of the last finger-down on the editor, or the value from setPosition;
     * onGlobalLayout compares it with the visible height to decide whether to scroll.
     */
    private var touchY = 0
    /**
     * Read once in setupListeners after the transcript loads, so it must be set before the request
     * succeeds to have any effect.
     */
    var vibrateOnEdit = false
    private var isEdited = false
    /** 2 while speakers are shown, 3 for plain paragraphs. */
    var editMode = 1
    private val vibrator by lazy {
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
    private val screenHeight by lazy {
        context.resources.displayMetrics.heightPixels
    }
    private val screenWidth by lazy {
        context.resources.displayMetrics.widthPixels
    }
    private var plainText: String = ""

    //记录被删除的word
    private val removedWords = arrayListOf<ResultVoice.ResultDtoListBean>()
    private var recordTimeText: String = ""
    /**
     * Indents only the first line by the measured width of AsrConfig.sectionSpace in the editor's
     * paint; later lines get a 0 margin. It is lazy because the paint is only available after the
     * view exists.
     */
    private val leadingMarginSpan by lazy {
        val result = LeadingMarginSpan.Standard(
            etContent.paint.measureText(AsrConfig.sectionSpace).toInt(),
            0
        )
        result
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_ast_converting_edit_dialog
    }

    override fun initView() {
        if (AsrConfig.debugEnabled) ivLogo.visibility = View.GONE//开启debug模式下不显示logo
        //重命名的按钮
        bt_rename.visibility = View.VISIBLE
        bt_rename.setOnClickListener(this::onRenameClick)
        //设置底部栏高度
        llBottom.post(this::updateBottomHeight)
        etContent.onSelectionChangedListener = { _, _ -> }
        etContent.apply {
            customSelectionActionModeCallback = actionCallback
        }

        tvRecordTime.text = recordTimeText

        //返回
        ivBack.setOnClickListener(this::onBackClick)
        ivBack.visibility = View.GONE

        tvRightConfirm.visibility = View.GONE

        //标题
        tvTitle.text = title
        //动态被动的设置title的rightMargin 避免滚动的时候图片会覆盖住文字
        bt_rename.viewTreeObserver.addOnGlobalLayoutListener(this::updateTitleMargin)

        //保存
        tvSave.setOnClickListener(this::onSaveClick)

        //默认隐藏光标
        etContent.isCursorVisible = false

        //取消
        tvCancel.setOnClickListener(this::onCancelClick)
        //重新设置ast转换的结果
        ResultHelper.executeRequest(context) {
            this.onStart = {
                tvSave.isEnabled = false
                tvSave.visibility = View.GONE
            }
            // The transcript is rendered before setupListeners attaches the text watcher, so the
            // setText inside applyKeypointSpans is not seen as an edit.
            this.onSuccess {
                wordList.clear()
                wordList.addAll(astResultList)
                checkKeypoints(keypointRanges)
                // plainText is the concatenation of every word's content, so its character offsets
                // line up with wordList indices for single-character words.
                plainText = wordList.joinToString("") { word -> word.content }
                if (wordList.isNotEmpty()) {
                    // rightWordBean is only assigned when the list is non-empty; it is later read
                    // only in the end-of-text punctuation branch of insertText.
                    rightWordBean = wordList[wordList.size - 1]
                    leftWordBean = wordList[0]
                }
                applyKeypointSpans()
                tvSave.isEnabled = true
                tvSave.visibility = if (editable) View.VISIBLE else View.GONE
                setupListeners()
            }
            this.onError {
                dismiss()
            }
        }

        //Dialog的dismiss的监听
        setOnDismissListener(this::onDialogDismiss)
    }

    override fun initWindow() {
        //设置Dialog窗口属性
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val lp = window?.attributes
        val displayMetrics = getContext().resources.displayMetrics
        lp?.width = displayMetrics.widthPixels
        // windowHeight starts at 0 and only setPosition assigns it.
        lp?.height = windowHeight
        window?.setWindowAnimations(R.style.dialog_alpha)
        window?.attributes = lp
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    var bottomPanelHeight = 0
    private var visibleHeight = 0
    private var windowHeight = 0
    private var lastWindowHeight = 0
    private val visibleFrame = Rect()

    /**
     * Runs from 0 to 1 and writes each frame to the bottom bar's alpha; onGlobalLayout starts it
     * when the keyboard hides to fade the bar back in.
     */
    private val fadeAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                llBottom.alpha = it.animatedValue as Float
                duration = 300
            }
        }
    }

    /**
     * The edit handlers all read plainText as it was before the change, which is why onTextChanged
     * assigns the new text to plainText only as its last step.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            "当前行数：" + etContent.lineCount
            selectionAnchor = etContent.lineCount
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            "beforeTextChanged----->$s"
            "start:$start"
            "count:$count"
            "after:$after"
        }

        // Worked example: replacing "ab" with "xyz" at offset 4 arrives as start 4, lengthBefore
        // 2, lengthAfter 3. That takes the final branch: deleteWords(4, 2) removes two entries,
        // then insertText(4, "xyz") adds three.
        override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
            isEdited = true
            "onTextChanged----->$text"
            "start:$start"
            "lengthBefore:$lengthBefore"
            "lengthAfter:$lengthAfter"

            // A shrinking change removes all replaced entries first and then inserts whatever
            // shorter text took their place.
            if (lengthBefore > lengthAfter) { //case 1：删除
                deleteWords(start, lengthBefore)

                if (lengthAfter > 0) { //case 2：更新+插入
                    val insert = text.subSequence(start, start + lengthAfter).toString()
                    "insert--->$insert"
                    if (!TextUtils.isEmpty(insert)) {
                        insertText(start, insert)
                    }
                }
            } else if (lengthAfter == lengthBefore) { //case 3：只更新
                val update = text.subSequence(start, start + lengthAfter).toString()
                "update--->$update"
                if (!TextUtils.isEmpty(update)) {
                    updateWord(start, lengthBefore, lengthAfter, update)
                }
            } else { //case 2：更新+插入
                if (lengthBefore > 0) { //case 1：删除
                    deleteWords(start, lengthBefore)
                }

                val insert = text.subSequence(start, start + lengthAfter).toString()
                "insert--->$insert"
                if (!TextUtils.isEmpty(insert)) {
                    insertText(start, insert)
                }
            }

            //记录变更之后的字符串
            plainText = text.toString()
        }

    }

    /**
     * Reads the deleted characters from the old plainText and uses their offsets as wordList
     * indices; an offset past the end of wordList is skipped.
     */
    private fun deleteWords(start: Int, lengthBefore: Int) {
        var del = plainText.substring(start, start + lengthBefore)
        "delete--->$del"
        for (i in del.indices) {
            if (start + i < wordList.size) {
                val word = wordList[start + i]
                removedWords.add(word)

                //标记下一个词word的rl，如果该词word的rl与下一个词的rl不同，则同时更改他们的rl为上一个rl
                var j = i + start + 1
                // If the word after the deleted one belongs to a different rl, that following run
                // of equal rl is given the deleted word's rl. Example: rl A A B B C with index 1
                // deleted makes indices 2 and 3 A, and the loop stops at C.
                if (j >= 0 && j < wordList.size) {//在wordList范围内
                    val rl = wordList[j].rl
                    if (rl != word.rl) {
                        while (j < wordList.size) {
                            val wordi = wordList[j]
                            if (rl == wordi.rl) {
                                wordi.rl = word.rl
                                j++
                            } else {
                                break
                            }
                        }
                    }
                }
            }
        }

        // Removal waits until after the loop so indices start + i stay valid while the deleted
        // range is scanned; remove takes out the first entry equal to each collected word.
        for (word in removedWords) {
            wordList.remove(word)
        }
        removedWords.clear()
    }

    /**
     * The word at start is the template for every replacement, so the new characters all take its
     * fields. Example: start 3, lengths 2 and 2, text "ab" removes index 3 and adds 'a' there,
     * then does the same with 'b' at index 4.
     */
    private fun updateWord(start: Int, lengthBefore: Int, lengthAfter: Int, text: String) {
        "updateWord:$text"
        val word = wordList[start]

        var before = lengthBefore
        var after = lengthAfter
        var index = start
        var round = 0
        // Once before reaches 0 the loop only inserts; the watcher calls this only when both
        // lengths match.
        while (after > 0) {
            if (before > 0) {
                wordList.removeAt(index)
                before--
            }
            val char = text.substring(round, round + 1)
            val w = word.copy(char)
            wordList.add(index, w)
            after--
            index++
            round++
        }
    }

    /**
     * 将插入的文本逐字复制成词对象，插入到wordList
     */
    private fun insertText(start: Int, text: String) {
        // index advances with each inserted character so the copies stay in typed order.
        var index = start//索引
        "insert:$text"
        // The text was empty, so there are no neighbours to copy from. leftWordBean is the first
        // loaded word, or a blank word when the loaded list was empty.
        if (TextUtils.isEmpty(plainText) || wordList.isEmpty()) {
            for (i in text.indices) {
                val insert = text[i]
                val copyw = leftWordBean.copy(insert.toString())
                copyw.clearMark()
                wordList.add(index, copyw)
                index++
            }
        } else {
            // cur and left are the words just after and just before the insertion point; misMark
            // is true only when both are key points, so text typed inside a marked stretch stays
            // marked and text at its edge does not.
            var cur: ResultVoice.ResultDtoListBean? = null
            if (index < wordList.size) {
                cur = wordList[index]//光标后Word
            }
            //判断是否要标记keypoint
            var misMark = false

            var left: ResultVoice.ResultDtoListBean? = null
            for (i in index - 1 downTo 0) {
                if (i < 0 || i >= wordList.size) break

                left = wordList[i]//光标前word
                if (left != null) break
            }
            if (left != null && left.isKeypoint() && cur != null && cur.isKeypoint()) {
                misMark = true
            }

            var right: ResultVoice.ResultDtoListBean? = null
            for (i in index until wordList.size) {
                right = wordList[i]//光标后word
                if (right != null) break
            }

            // The first word at or after the insertion point supplies the format; a left neighbour
            // is used only when nothing follows, which is insertion at the end of the text.
            right?.let { rightWord ->
                //在word有效范围之内插入，使用光标之后word的格式
                for (i in text.indices) {
                    val insert = text[i]
                    val copyw = rightWord.copy(insert.toString())
                    if (misMark) copyw.markKeypoint() else copyw.clearMark()
                    wordList.add(index, copyw)
                    index++
                }
            } ?: left?.let { leftWord ->
                //光标之后没有word，参照光标之前的word
                if ("p" == leftWord.wp) { //光标前的word是标点符号
                    if (index < wordList.size) {
                        var insertIndex = index
                        for (i in text.indices) {
                            val insert = text[i]
                            val copyw = wordList[index].copy(insert.toString())
                            if (misMark) copyw.markKeypoint() else copyw.clearMark()
                            wordList.add(insertIndex++, copyw)
                        }
                    } else {
                        for (i in text.indices) {
                            val insert = text[i]
                            // After a punctuation word at the end, copies come from the last word
                            // of the loaded transcript rather than from the punctuation.
                            val copyw = rightWordBean.copy(insert.toString())//在末尾插入，使用最后一个word
                            if (misMark) copyw.markKeypoint() else copyw.clearMark()
                            wordList.add(index++, copyw)
                        }
                    }
                } else {//上一个word非标点符号
                    // Otherwise each inserted character copies the word just before it, with its
                    // mark set from misMark.
                    for (i in text.indices) {
                        val insert = text[i]
                        val copyw = leftWord.copy(insert.toString())
                        if (misMark) copyw.markKeypoint() else copyw.clearMark()
                        wordList.add(index++, copyw)
                    }
                }
            }
        }
    }

    /**
     * Builds the displayed text from plainText and keypointRanges. Each range end is clamped to
     * the text length; for example, a range (5, 20) on 12 characters is drawn over 5 to 12.
     */
    private fun applyKeypointSpans() {
        val spannable = SpannableString(plainText)
        spannable.setSpan(leadingMarginSpan, 0, spannable.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // Bold and underline are separate spans per range; onSaveClick and the action mode read
        // only the underline spans back as key points.
        keypointRanges.forEach { range ->
            val end = if (range.end <= spannable.length) range.end else spannable.length
            spannable.setSpan(StyleSpan(Typeface.BOLD), range.start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(UnderlineSpan(), range.start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        etContent.setText(spannable)
    }

    // Seeds the ranges with the transcript's keypoints, dropping any that fall outside the loaded words.
    private fun checkKeypoints(list: MutableList<KeypointRange>) {
        // Example: with 10 loaded words, (2, 5) is kept while (8, 12), (4, 4) and (-1, 3) are
        // dropped.
        list.addAll(keypoints.filter { it.start >= 0 && it.start < it.end && it.end <= wordList.size })
    }

    private fun clearEditFocus() {
        etContent.clearFocus()
    }

    /**
     * Posted from initView so the layout params exist; it applies bottomPanelHeight as it stands
     * at that moment.
     */
    private fun updateBottomHeight() {
        llBottom.layoutParams = llBottom.layoutParams.apply {
            height = bottomPanelHeight
        }
    }

    /**
     * 设置标题的右边距
     */
    private fun updateTitleMargin() {
        // Runs on every global layout of the rename button and sets the title's right margin to
        // 20dp each time.
        val lp = tvTitle.layoutParams as ViewGroup.MarginLayoutParams
        lp.rightMargin = DensityUtil.dp2px(20f)
        tvTitle.layoutParams = lp
        tvTitle.text = tvTitle.text.toString()
    }

    /**
     * The vibration happens once, when loading finishes and this runs.
     */
    private fun setupListeners() {
        //阻尼震动
        if (vibrateOnEdit && vibrator.hasVibrator()) {
            vibrator.vibrate(100)
        }
        //记录手指按下的位置
        etContent.setOnTouchListener { view, event ->
            recordTouchY(view, event)
        }

        // Registered only after loading, so keyboard handling starts once the text is in place.
        window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(this::onGlobalLayout)

        // Added last so nothing done during loading counts as an edit.
        etContent.addTextChangedListener(textWatcher)
    }

    /**
     * Returns false so the touch still reaches the editor for cursor placement and selection.
     */
    private fun recordTouchY(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchY = event.rawY.toInt()
        }
        return false
    }

    private var selectionAnchor: Int = -1
    private var keyboardShown = false
    private var extraBottomOffset = 0

    /**
     * Treats the keyboard as shown when the visible frame is more than a quarter of the screen
     * shorter than the screen. Example: screen 2000, visible 1100 gives a difference of 900, which
     * is more than 500, so the keyboard counts as shown.
     */
    private fun onGlobalLayout() {
        //如果是因为弹出重命名的dialog导致的监听器回调,不处理
        if (renameDialogShown) return

        window?.decorView?.getWindowVisibleDisplayFrame(visibleFrame)
        // Only a change from the last measured height is acted on; lastWindowHeight is updated at
        // the end whether or not anything changed.
        val visibleDisplayHeight = visibleFrame.bottom - visibleFrame.top
        //只有高度发生变化的时候才进行处理
        if (visibleDisplayHeight != lastWindowHeight) {
            //屏幕高度减去当前可见区域的高度
            val heightDifference = screenHeight - visibleDisplayHeight
            //高度差大于屏幕高度的1/4时认为软键盘已弹出
            if (heightDifference > screenHeight / 4) {
                visibleHeight = visibleDisplayHeight
                keyboardShown = true
                // Scrolls by how far the touch point sits below the visible area, plus one line.
                // Example: scrollY 300, touchY 1400 and visible 1100 scroll to 600 plus the line
                // height and extra spacing.
                if (visibleHeight < touchY) { //手指点击的位置被软键盘遮挡时向上滚动
                    val scrollY = scrollView.scrollY + (touchY - visibleHeight)
                    scrollView.smoothScrollTo(0, scrollY + etContent.lineHeight + etContent.lineSpacingExtra.toInt())
                }
                // The scroll view's bottom margin becomes the height the keyboard takes from the
                // root view, less extraBottomOffset, so the text ends above the keyboard while the
                // bottom bar is hidden.
                val dialogInset = (window?.decorView?.rootView?.height ?: 0) -
                    visibleHeight - extraBottomOffset
                setScrollBottomMargin(dialogInset)
                llBottom.alpha = 0f

                if (!etContent.isCursorVisible) etContent.isCursorVisible = true
            } else {
                // When the keyboard closes the margin returns to 0 and the bottom bar fades back
                // in from alpha 0.
                setScrollBottomMargin(0)
                keyboardShown = false
                fadeAnimator.start()
            }
        }
        lastWindowHeight = visibleDisplayHeight
    }

    /**
     * Assumes the scroll view sits in a RelativeLayout; the params must be assigned back for the
     * new margin to be applied.
     */
    private fun setScrollBottomMargin(bottomMargin: Int) {
        val layoutParams = scrollView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = bottomMargin
        scrollView.layoutParams = layoutParams
    }

    /**
     * The confirm callback returns true to accept a non-empty name and false to reject an empty
     * one with a toast; an accepted name updates the title text, the stored title and the
     * onRecordNameChanged listener.
     */
    private fun onRenameClick(view: View) {
        val dialog = InputDialog(context)
            .setText(title)
        dialog.onConfirm = { newRecordName ->
            if (!TextUtils.isEmpty(newRecordName)) {
                tvTitle.text = newRecordName
                title = newRecordName
                onRecordNameChanged.invoke(newRecordName)
                true
            } else {
                ToastUtil.show("录音名称不能为空")
                false
            }
        }
        dialog.setOnDismissListener {
            renameDialogShown = false
        }
        dialog.show()
        // Set after show so the layout pass from the new dialog's keyboard is skipped; the dismiss
        // listener clears it again.
        renameDialogShown = true
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onSaveClick(view: View) {
        val text = etContent.text!!
        keypointRanges.clear()
        // Rebuilds the ranges from the underline spans, which moved with the text during edits,
        // instead of trusting ranges that may no longer match.
        for (span in text.getSpans(0, text.length, UnderlineSpan::class.java)) {
            keypointRanges.add(KeypointRange(text.getSpanStart(span), text.getSpanEnd(span)))
        }
        RecordUpdateKt.sortKeypointRanges(keypointRanges)
        // In editMode 2 the word list passes through WordListUtils.removeSpeakerSpans before it is
        // handed over; other modes pass wordList itself.
        onSave.invoke(
            if (editMode == 2) WordListUtils.removeSpeakerSpans(wordList) else wordList,
            cursorPosition,
            plainText,
            keypointRanges
        )
        dismiss()
    }

    private fun onBackClick(view: View) {
        AsrUtils.hideKeyboard(context, etContent)
        dismiss()
    }

    private fun onDialogDismiss(dialogInterface: DialogInterface) {
        onDismiss()
        AsrUtils.hideKeyboard(context, etContent)
    }

    companion object {
        /** Words of the live transcript the dialog edits; the filtered set while the filter is on. */
        var words: List<ResultVoice.ResultDtoListBean> = emptyList()

        /**
         * Exposed to Java as a static putWords so it does not clash with the generated setter of
         * words.
         */
        @JvmStatic
        @JvmName("putWords")
        fun setWords(list: List<ResultVoice.ResultDtoListBean>) {
            words = list
        }

        /** Keypoints of the transcript the next dialog opens on. */
        var keypoints: List<KeypointRange> = emptyList()

        /**
         * Stores a new ArrayList, so later changes to the caller's list do not alter the stored
         * keypoints.
         */
        fun checkKeypoints(list: List<KeypointRange>) {
            keypoints = ArrayList(list)
        }
    }

    private val actionCallback: ActionMode.Callback = object : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return true
        }

        // The item is removed and the menu re-inflated on each prepare, so the single item matches
        // the current selection. isMark ends up false only when every selected character already
        // has an underline. Example: with [2,5) selected and only 2 to 4 underlined, character 4
        // has none, so the marking menu is shown.
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            if (mode == null) return true
            if (menu == null) return true
            menu.removeItem(R.id.menu_markfocus)
            val selectionStart = etContent.selectionStart
            val selectionEnd = etContent.selectionEnd
            "当前选中了:[$selectionStart,$selectionEnd]"
            if (selectionStart != selectionEnd) {
                val text = etContent.text
                var isMark = true
                for (i in selectionStart until selectionEnd) {
                    if (text!!.getSpans(i, i + 1, UnderlineSpan::class.java).isEmpty()) {
                        isMark = false
                        break
                    }
                }
                setMark(!isMark)
                "isMark:${isMarked()}"
                mode.menuInflater.inflate(if (isMarked()) R.menu.ast_markfocus_menu else R.menu.ast_markfocus_cancel_menu, menu)
            }
            return true
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            if (item != null && item.itemId == R.id.menu_markfocus) {
                markKeypoints()
            }
            // Returning false leaves the click unconsumed, so the action mode's default handling
            // still runs after marking.
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
        }
    }

    private var isMark = true

    /**
     * Collects every current underline range, then adds the selection as a range to remove when it
     * was fully marked or to merge otherwise.
     */
    private fun markKeypoints() {
        val start = etContent.selectionStart
        val end = etContent.selectionEnd
        val text = etContent.text!!
        val spans = text.getSpans(0, text.length, UnderlineSpan::class.java)
        val ranges = mutableListOf<KeypointRange>()
        for (span in spans) {
            val rangeStart = text.getSpanStart(span)
            val rangeEnd = text.getSpanEnd(span)
            ranges.add(KeypointRange(rangeStart, rangeEnd))
        }
        val keypointRange = KeypointRange(start, end).apply {
            delFlag = !isMark
        }
        // The editor loses focus 200 ms after the spans are re-applied.
        applyKeypointRange(keypointRange, ranges, start)

        //处理完关键词的标记后,200毫秒后清除焦点
        etContent.postDelayed(this@AstConvertingEditDialog::clearEditFocus, 200)
    }

    private fun isMarked(): Boolean {
        return isMark
    }

    private fun setMark(mark: Boolean) {
        isMark = mark
    }

    private fun applyKeypointRange(
        keypointRange: KeypointRange,
        ranges: MutableList<KeypointRange>,
        selectionStart: Int
    ) {
        // The watcher is detached because applyKeypointSpans calls setText, which would otherwise
        // be handled as an edit of the whole text.
        etContent.removeTextChangedListener(textWatcher)
        // Selection offsets index wordList directly, so each selected character's word gets its
        // mark set or cleared before the range list is updated.
        if (keypointRange.delFlag) {
            for (i in keypointRange.start until keypointRange.end) {
                "正在删除标记：${wordList[i].content}"
                wordList[i].clearMark()
            }
            RecordUpdateKt.subtractKeypointRange(ranges, keypointRange)
        } else {
            for (i in keypointRange.start until keypointRange.end) {
                val word = wordList[i]
                "正在标记：${word.content}"
                word.markKeypoint()
            }
            RecordUpdateKt.mergeKeypointRange(ranges, keypointRange)
        }
        RecordUpdateKt.sortKeypointRanges(ranges)
        keypointRanges.clear()
        keypointRanges.addAll(ranges)

        // Re-rendering from plainText means the editor keeps exactly the text wordList describes,
        // with spans from the merged or subtracted ranges.
        applyKeypointSpans()
        etContent.clearFocus()
        scrollView.requestFocus()
        // The watcher is added back before the selection is restored, and setSelection does not
        // change the text.
        etContent.addTextChangedListener(textWatcher)
        etContent.setSelection(selectionStart)
    }

    /**
     * Starts as a blank word; onSuccess replaces it with the first loaded word when there is one.
     */
    private var leftWordBean: ResultVoice.ResultDtoListBean = ResultVoice.ResultDtoListBean()

    private lateinit var rightWordBean: ResultVoice.ResultDtoListBean

    private var flagN = true

    private var measureRect: Rect = Rect()

    /**
     * The format string is chosen by whether recording is running at the moment of the call. While
     * the dialog is not showing, the text is only stored, and initView copies it into the label.
     */
    fun setRecordTime(recordTime: String) {
        recordTimeText = if (RecordManager.getInstance().state == RecordHelper.RecordState.RECORDING) {
            String.format(context.resources.getString(R.string.ast_edit_time), recordTime)
        } else {
            String.format(context.resources.getString(R.string.ast_edit_time_paused), recordTime)
        }
        if (isShowing) tvRecordTime.text = recordTimeText
    }

    /**
     * Needs to run before the window is set up for windowHeight to take effect there; positionX
     * and positionY are only stored.
     */
    fun setPosition(positionX: Int, positionY: Int, touchY: Int, windowHeight: Int) {
        this.positionX = positionX
        this.positionY = positionY
        this.touchY = touchY
        this.windowHeight = windowHeight
    }
}
