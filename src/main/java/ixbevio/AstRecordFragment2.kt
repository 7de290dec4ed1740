/*
 * Drives the live speech-transcription screen: it wires the record, save, search, filter, language
 * and edit controls to the shared SpeechRecorder session and renders the session's text into the
 * content view. Touch and session callbacks trigger redraws through updateText, which combines
 * confirmed text, in-progress partial text, search highlights and keypoint spans. A single
 * main-thread Handler runs several timers: a 500 ms self-reposting timer loop, a 600 ms long-press
 * that opens the edit popup at the touched character, a 10 s delay before auto-scroll resumes
 * after a touch, and a 6 s popup-reset delay. The touching, popupShown and search-match states
 * together decide whether each layout pass scrolls the text to the bottom. initData must run after
 * the view exists, because every step calls requireView. onDestroy cancels all handler work and
 * detaches the session callback.
 */
package ixbevio

import android.Manifest
import android.animation.ValueAnimator
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.ui.AstMainActivity
import com.evledex.asrsdk.ui.AstTextView
import com.evledex.asrsdk.ui.TextScrollView
import com.evledex.asrsdk.ui.oldengine.RecordActivity
import java.util.concurrent.ArrayBlockingQueue
import unnamed.AppConfig3
import unnamed.AsrCallback
import unnamed.AsrConfig
import unnamed.AsrUtils
import unnamed.AstConvertingEditDialog
import unnamed.AstPresenter
import com.zlw.main.recorderlib.RecordManager
import unnamed.ConfirmDialog
import unnamed.KeywordHighlighter
import unnamed.LanguagePopup
import unnamed.MatchListener
import unnamed.PermissionApplyDialog
import unnamed.PermissionHelper2
import unnamed.PermissionTips
import pub.devrel.easypermissions.EasyPermissions
import unnamed.PopupHolder
import unnamed.Presenter
import com.zlw.main.recorderlib.recorder.RecordHelper.RecordState
import unnamed.SliderCallback
import unnamed.SpeechRecorder
import unnamed.TipDialog
import unnamed.ToastUtil

class AstRecordFragment2 : BasePresenterFragment<AstPresenter>(),
    EasyPermissions.PermissionCallbacks {
    /**
     * Process-wide recorder session; recording state, texts, keypoints and language are read from
     * it, and this fragment installs itself as its recordListener in initData and clears that in
     * onDestroy.
     */
    private val session: SpeechRecorder = SpeechRecorder.getInstance()
    /**
     * Created without an explicit Looper, so it posts to the thread that constructs the fragment;
     * every delayed task below runs there, and onDestroy removes them all at once.
     */
    private val handler = Handler()

    /**
     * Indent width in pixels is the measured width of AsrConfig.sectionSpace in the content view's
     * paint; being lazy, the first access must happen after the view is created.
     */
    private val indentSpan: LeadingMarginSpan.Standard by lazy {
        LeadingMarginSpan.Standard(requireView().findViewById<AstTextView>(R.id.tvContent).paint.measureText(AsrConfig.sectionSpace).toInt(),0)
    }

    /**
     * Receives state changes from notifyRecordState; while null, those notifications are skipped
     * by the safe calls.
     */
    private var recordListener: SliderCallback? = null

    /**
     * Fades the bottom bar and logo together from alpha 0 to 1 over 300 ms, writing the same
     * animated value to both views on every frame.
     */
    val fadeAnimator: ValueAnimator by lazy {
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.addUpdateListener {
            requireView().findViewById<LinearLayout>(R.id.bottom_ll).alpha = animator.animatedValue as Float
            requireView().findViewById<ImageView>(R.id.ivLogo).alpha = animator.animatedValue as Float
        }
        animator.duration = 300
        animator
    }

    /**
     * True from finger-down on the text until resumeScrollTask runs 10 s after finger-up; while
     * true, autoScrollTask leaves the scroll position alone.
     */
    private var touching = false

    /**
     * Only released in onDestroy in this class.
     */
    private var popupHolder: PopupHolder? = null
    /**
     * True when the popup was opened by a long-press, false when it was opened from the edit
     * button; passed to the dialog as vibrateOnEdit.
     */
    private var touchSeeked = false

    /**
     * Set when the edit popup opens and cleared by popupResetTask; while true, new text does not
     * pull the view to the bottom.
     */
    private var popupShown = false

    /**
     * Confirming navigates to the main screen and returns true. Being lazy, the isShowing check in
     * onDestroy constructs the dialog if nothing used it before.
     */
    private val exitDialog: ConfirmDialog by lazy {
        ConfirmDialog(requireActivity()).apply {
            listener = object : TipDialog.ButtonListener() {
                override fun onConfirm(): Boolean {
                    AstMainActivity.startMain(requireContext())
                    return true
                }
            }
        }
    }

    /**
     * touchX and touchY are in the content TextView's coordinates and rawTouchY is in screen
     * coordinates, all captured on ACTION_DOWN; seekToTouchTask and showPopup use them, and the
     * scroll view's move check compares against them.
     */
    private var touchY = 0
    private var touchX = 0
    private var rawTouchY = 0

    /**
     * Holds the current keyword, the character offsets of its matches and the current match;
     * updateText asks it to paint highlights.
     */
    private val searchController: KeywordHighlighter by lazy {
        KeywordHighlighter()
    }

    /**
     * Each option asks the session to switch to "en" or "cn" and redraws the language icon only
     * when that call returns true.
     */
    private val languagePopup: LanguagePopup by lazy {
        LanguagePopup(hostActivity).apply {
            listener = object : LanguagePopup.OnLanguageClickListener {
                override fun onEnglishClick() {
                    if (session.switchLanguage("en")) {
                        refreshLanguageIcon()
                    }
                }


                override fun onChineseClick() {
                    if (session.switchLanguage("cn")) {
                        refreshLanguageIcon()
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.asr_fragment_live
    }

    /**
     * Installs the session callback and all view listeners, then syncs the UI with the session. A
     * realtime recording that is already running resumes the timer, the text and the screen-on
     * flag. Otherwise the default filter is applied, onStop refreshes the filter icon, and an idle
     * session starts recording after the presenter's duration check.
     */
    override fun initData() {
        // onRecord and onResult dismiss the loading dialog that the save button showed; onError
        // touches the buttons only in realtime mode.
        session.recordListener = object : AsrCallback {
            override fun onStart() {
                // run() executes the task inline on whichever thread delivers this callback,
                // rather than posting it to the handler.
                updateTextTask.run()
            }

            override fun onRecord(item: ConvertRecordEntity) {
                AstMainActivity.startMain(requireContext())
                loadingDialog?.dismiss()
            }

            override fun onResult(msg: String) {
                AstMainActivity.startMain(requireContext())
                loadingDialog?.dismiss()
                ToastUtil.showMessage(msg)
            }

            override fun onStop() {
                refreshFilterIconTask.run()
            }

            override fun onError(state: RecordState) {
                if (session.isRealtime())
                    updateRecordButtons()
            }

            override fun onCancel() {

            }

            override fun onAudioData(queue: ArrayBlockingQueue<Byte>) {

            }
        }

        // Fires after every layout pass of the text, including the one that follows each new text,
        // so auto-scroll tracks incoming text subject to the flags in autoScrollTask.
        requireView().findViewById<AstTextView>(R.id.tvContent).viewTreeObserver.addOnGlobalLayoutListener {
            autoScrollTask.run()
        }

        // The boolean true hides the jump-to-bottom bar and false shows it.
        requireView().findViewById<TextScrollView>(R.id.layout_content).setOnScrollStateChangeListener {
            //底部栏
            requireView().findViewById<ConstraintLayout>(R.id.cl_ast_down).visibility = if (it) View.GONE else View.VISIBLE
        }

        // A press held for 600 ms without being cancelled counts as a long-press and opens the
        // edit popup at that spot. Finger-up cancels a pending long-press and restarts the single
        // 10 s countdown to re-enable auto-scroll. Returning false leaves normal text and scroll
        // handling intact.
        requireView().findViewById<AstTextView>(R.id.tvContent).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchY = event.y.toInt()
                touchX = event.x.toInt()
                rawTouchY = event.rawY.toInt()
                touching = true
                handler.postDelayed(seekToTouchTask, 600)
            } else if (event.action == MotionEvent.ACTION_UP) {
                handler.removeCallbacks(seekToTouchTask)
                handler.removeCallbacks(resumeScrollTask)
                handler.postDelayed(resumeScrollTask, 10000)
            }
            false
        }
        // This listener does not handle ACTION_DOWN, so the reference point comes from the text
        // view's listener. For example, down at (100, 200) and a move to (100, 260) differ by 60 >
        // 50 on Y, which cancels the long-press. Finger-up mirrors the text view's handling.
        requireView().findViewById<TextScrollView>(R.id.layout_content).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                if (Math.abs(touchX - event.x) > 50 || Math.abs(touchY - event.y) > 50)
                    handler.removeCallbacks(seekToTouchTask)
            } else if (event.action == MotionEvent.ACTION_UP) {
                handler.removeCallbacks(seekToTouchTask)
                handler.removeCallbacks(resumeScrollTask)
                handler.postDelayed(resumeScrollTask, 10000)
            }
            false
        }

        // The counter is 1-based, so index 2 of 5 shows "3/5". The match's character offset is
        // mapped to its line rectangle, and the view scrolls to that rectangle's centre, shifted
        // 30 px up.
        searchController.setListener(object : MatchListener {
            override fun onMatchChanged(index: Int, count: Int) {
                updateTextTask.run()
                requireView().findViewById<TextView>(R.id.tv_find_count).text = String.format("%d/%d", index +1, count)
                val matchOffset = searchController.matchIndexes[index]
                val bounds = getLineBounds(matchOffset)
                requireView().findViewById<TextScrollView>(R.id.layout_content).scrollTo(bounds.centerX(), bounds.centerY() - 30)
            }
        })

        // Acts as a toggle: with active matches it closes the search and clears the highlights;
        // otherwise it opens the keyboard on the input field.
        requireView().findViewById<LinearLayout>(R.id.cl_ast_search).setOnClickListener {
            if (searchController.hasMatches) {
                searchController.reset()
                updateSearchViews()
                updateTextTask.run()
            } else {
                AsrUtils.showKeyboard(requireContext(), requireView().findViewById<EditText>(R.id.et_ast_input))
            }
        }

        // Only the IME search action is handled. Blank input after trimming shows a toast and
        // returns false, so the action is not consumed. Matching runs against displayText only, so
        // partial text is never searched.
        requireView().findViewById<EditText>(R.id.et_ast_input).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                var inputText = requireView().findViewById<EditText>(R.id.et_ast_input).text.toString()
                inputText = inputText.trim()
                if (inputText.isEmpty()) {
                    ToastUtil.showMessage("搜索的内容不能为空")
                    return@setOnEditorActionListener false
                }
                searchController.search(inputText, session.displayText)
                updateSearchViews()

                AsrUtils.hideKeyboard(requireContext(), requireView().findViewById<EditText>(R.id.et_ast_input))
                return@setOnEditorActionListener true
            }
            false
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            requireView().findViewById<EditText>(R.id.et_ast_input).setText("")
            AsrUtils.hideKeyboard(requireContext(), it)
        }

        // Tapping the bottom bar jumps to the end of the transcript.
        requireView().findViewById<ConstraintLayout>(R.id.cl_ast_down).setOnClickListener {
            requireView().findViewById<TextScrollView>(R.id.layout_content).fullScroll(View.FOCUS_DOWN)
        }

        // Stops the timer loop before finishing, so a pending tick cannot rewrite the reset time
        // or button state. The loading dialog shown here is dismissed by the onRecord or onResult
        // callback.
        requireView().findViewById<ImageView>(R.id.bt_save).setOnClickListener {
            loadingDialog?.show()
            handler.removeCallbacks(timerTask)
            session.finishRecording()

            requireView().findViewById<AstTextView>(R.id.tvContent).text = ""
            requireView().findViewById<RelativeLayout>(R.id.bt_list).visibility = View.INVISIBLE
            notifyRecordState()

            requireView().findViewById<ImageView>(R.id.bt_record).setImageResource(R.drawable.bt_ast_record_play_new)
            //列表按钮隐藏
            requireView().findViewById<RelativeLayout>(R.id.bt_list).visibility = View.INVISIBLE
            //保存按钮隐藏
            requireView().findViewById<ImageView>(R.id.bt_save).visibility = View.GONE
            //计时器清空
            requireView().findViewById<TextView>(R.id.tv_time).text = "00:00:00"
            //底部栏
            requireView().findViewById<ConstraintLayout>(R.id.cl_ast_down).visibility = View.GONE
            updateEditEnabled()
            clearKeepScreenOn()
        }

        // A non-realtime recording in progress blocks this button. Otherwise the presenter's
        // duration check gates startRecord, which starts, pauses or resumes depending on the
        // recorder state.
        requireView().findViewById<ImageView>(R.id.bt_record).setOnClickListener { v ->
            if (session.recording && !session.isRealtime()) {
                ToastUtil.showMessage("APP正在使用麦克风录音", Gravity.CENTER)
                return@setOnClickListener
            }
            val astPresenter = presenter as AstPresenter
            astPresenter.checkAvailableDuration {
                startRecord()
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_language).setOnClickListener {
            if (!languagePopup.isShowing) {
                languagePopup.show()
            }
        }

        // Steps back through the matches; the result arrives through onMatchChanged.
        requireView().findViewById<ImageView>(R.id.iv_prev).setOnClickListener {
            searchController.moveCurrent(false)
        }
        // Steps forward through the matches; the result arrives through onMatchChanged.
        requireView().findViewById<ImageView>(R.id.iv_next).setOnClickListener {
            searchController.moveCurrent(true)
        }

        // Toggling the filter changes displayText, so stored match offsets would point at the
        // wrong characters; an active search is therefore rerun with the same keyword against the
        // new text before the views are redrawn.
        requireView().findViewById<LinearLayout>(R.id.ll_filter).setOnClickListener {
            session.useFilterText = !session.useFilterText
            //更新关键词
            if (searchController.hasMatches) {
                val word = searchController.keyword
                if (word != null && word.isNotEmpty()) {
                    searchController.search(word.toString(), session.displayText)
                }
            }
            updateSearchViews()
            updateTextTask.run()
            refreshFilterIconTask.run()
        }

        // An empty result list blocks editing. Offset -1 opens the popup without a touched
        // character position.
        requireView().findViewById<LinearLayout>(R.id.llAstEdit).setOnClickListener {
            if (session.resultList.isEmpty()) {
                ToastUtil.showMessage(getString(R.string.ast_edit_have_not_started))
                return@setOnClickListener
            }

            touchSeeked = false
            showPopup(-1)
        }

        // Registering a listener makes this overlay clickable, so taps on it do not pass through
        // to the views beneath.
        requireView().findViewById<RelativeLayout>(R.id.rl_mark_focus).setOnClickListener {

        }

        refreshLanguageIcon()
        refreshFilterIcon()

        if (session.recording && session.isRealtime()) {
            restartTimerTask()
            updateTextTask.run()
            keepScreenOn()
        } else {
            session.useFilterText = AppConfig3.defaultFilter
            session.recordListener?.onStop()
            if (!session.recording) {
                val astPresenter = presenter as AstPresenter
                astPresenter.checkAvailableDuration {
                    startRecord()
                }
            }
        }

        updateEditEnabled()
        notifyRecordState()
        // The engine notice is shown once, then its flag is cleared.
        if (!session.recording && AppConfig3.showEngineTip) {
            ToastUtil.showMessage("目前引擎繁忙，为保障您的使用，已自动切换为备用引擎，敬请谅解")
            AppConfig3.showEngineTip = false
        }
    }

    override fun createPresenter(): AstPresenter {
        return AstPresenter(this)
    }

    /**
     * removeCallbacksAndMessages(null) also ends the self-reposting timer loop. Detaching
     * recordListener keeps the session from calling into this destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearKeepScreenOn()
        handler.removeCallbacksAndMessages(null)
        session.recordListener = null

        if (languagePopup.isShowing) {
            languagePopup.dismiss()
        }
        if (exitDialog.isShowing) {
            exitDialog.dismiss()
        }
        popupHolder?.release()
    }

    /**
     * Serves both request codes, 104 and 102: startRecord checks both permissions again, so one
     * grant can lead straight to the next request.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        startRecord()
    }
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        goToAppSettingsIfDenied(this, perms)
    }

    fun setRecordEventListener(listener: SliderCallback) {
        recordListener = listener
    }


    /**
     * 弹出修改框
     * @param offset 偏移值
     */
    private fun showPopup(offset: Int) {
        // Only one popup exists at a time; a second request while it is showing is ignored.
        if (resultPopup?.isShowing == true) {
            return
        }

        // The first callback reloads the session with the edited words and title. The second
        // restarts the 6 s countdown that clears popupShown. The third renames the record through
        // the host activity.
        resultPopup = AstConvertingEditDialog(requireContext(), session.voiceName, session.resultList, session.useFilterText, offset, { wordList, conTitle, speakers, useTransfer->
            session.reloadResults(wordList.toMutableList(), conTitle)
                },{
                handler.removeCallbacks(popupResetTask)
                handler.postDelayed(popupResetTask,6000)
                },
                {
                    newName -> (activity as RecordActivity).renameRecord(newName)
                }
            )

        AstConvertingEditDialog.checkKeypoints(session.keypoints_)

        resultPopup?.setRecordTime(requireView().findViewById<TextView>(R.id.tv_time).text.toString())
        // Positioning uses the touch Y in the text, the current scroll offset, the raw screen Y
        // and the host's parent height.
        resultPopup?.setPosition(touchY, requireView().findViewById<TextScrollView>(R.id.layout_content).scrollY,rawTouchY,
            (activity as RecordActivity).findViewById<View>(R.id.llParent).height)
        resultPopup?.bottomPanelHeight = requireView().findViewById<LinearLayout>(R.id.bottom_ll).height
        resultPopup?.vibrateOnEdit = touchSeeked
        resultPopup?.show()

        // Any pending reset is cancelled, so auto-scroll stays off until the dialog's callback
        // schedules a new reset.
        popupShown = true
        handler.removeCallbacks(popupResetTask)
    }

    //弹出窗口打开时引用该对象(回调)
    private var resultPopup: AstConvertingEditDialog? = null


    fun setBottomVisible(visible: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.bottom_ll).visibility = if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.ivLogo).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSearchVisible(visible: Boolean) {
        // Ignored while the host activity reports a dialog showing.
        if ((activity as RecordActivity).dialogShowing) return

        requireView().findViewById<ConstraintLayout>(R.id.root_ast_input).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 自动滚动到底部
     */
    private val autoScrollTask = Runnable{
            // Jumps to the bottom only when no touch is active, no search matches exist and no
            // popup is marked shown.
            if (!touching && !searchController.hasMatches && !popupShown) {
                requireView().findViewById<TextScrollView>(R.id.layout_content).fullScroll(View.FOCUS_DOWN)
            }
    }

    /**
     * 更新当前识别到的文字 例: 关键词搜索高亮
     */
    private val updateTextTask = Runnable{updateText()}

    /**
     * 检查权限后按当前录音状态开始、暂停或继续录音
     */
    private fun startRecord() {
        // Microphone permission is checked first, then storage. Each missing one shows an
        // explanation dialog whose next button requests it with code 104 or 102 and returns; the
        // grant callback re-enters this method.
        if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.RECORD_AUDIO)) {
            val dialog = PermissionApplyDialog(requireContext(), 104).setTitleRes(R.string.permission_request_audio)
                .setContent(R.string.permission_ast_record)
            dialog.nextListener = View.OnClickListener { v: View? ->
                PermissionTips.show(R.string.record_audio)
                PermissionHelper2.requestPermissions2(
                    this@AstRecordFragment2,
                    104,
                    Manifest.permission.RECORD_AUDIO
                )
            }
            dialog.show()
            return
        }

        if (!EasyPermissions.hasPermissions(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val dialog = PermissionApplyDialog(
                activity, 102
            ).setTitleRes(R.string.permission_request_sdcard)
                .setContent(R.string.permission_person_sdcard)
            dialog.nextListener = View.OnClickListener { v: View? ->
                PermissionTips.show(R.string.record_sdcard)
                PermissionHelper2.requestPermissions2(
                    this@AstRecordFragment2,
                    102,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
            dialog.show()
            return
        }

        val audioRecorder = RecordManager.getInstance()
        // The recorder state decides the action: IDLE starts, RECORDING pauses and PAUSE resumes.
        // FINISH, STOP and any other state do nothing here apart from the final edit-state
        // refresh.
        when (audioRecorder.state) {
            RecordState.IDLE -> {
                //1.麦克风占用需禁止录音
                if (!AsrUtils.canRecordAudio()) {
                    ToastUtil.showMessage("麦克风正在使用中", Gravity.CENTER)
                    return
                }

                //2.开始录音
                session.startRecording(0)

                // The timer loop, record-state listener, screen-on flag and host menu are set up
                // only on a fresh start, not on pause or resume.
                restartTimerTask()
                notifyRecordState()
                keepScreenOn()
                (activity as RecordActivity).setupRecordMenu()
            }
            RecordState.RECORDING -> {
                //录音中
                session.pauseRecording()
            }
            RecordState.PAUSE -> {
                //1.麦克风占用需禁止录音
                if (!AsrUtils.canRecordAudio()) {
                    ToastUtil.showMessage("麦克风正在使用中", Gravity.CENTER)
                    return
                }

                //录音暂停
                if (session.paused) {
                    ToastUtil.showMessage("您点得太快了。", Gravity.CENTER)
                    return
                }
                session.resumeRecording()
            }
            else -> {
            }
        }
        updateEditEnabled()
    }

    /**
     * 录音中每500毫秒刷新计时与按钮状态
     */
    private val timerTask: Runnable by lazy {
        // Lazy so the Runnable can repost itself by name. It reposts every 500 ms whether or not
        // the session is recording, so only removeCallbacks stops it. While recording, it
        // refreshes the buttons and mirrors the clock into an open popup.
        Runnable {
            if (session.recording) {
                updateRecordButtons()
                //录音中更新计时时间
                if (resultPopup?.isShowing == true) {
                    resultPopup?.setRecordTime(requireView().findViewById<TextView>(R.id.tv_time).text.toString())
                }
            }
            handler.postDelayed(timerTask, 500)
        }
    }

    private fun clearKeepScreenOn() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun keepScreenOn() {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Appends partial text after the confirmed text and colours it. For example, display "hello "
     * (6 chars) plus partial "wor" gives a 9-char text with the colour span over 6..9. Search
     * highlights are applied first and keypoints last.
     */
    fun updateText() {
        var text = session.displayText
        var start = -1
        val partial = session.partialText.toString()
        if (partial.isNotEmpty()) {
            start = text.length
            text = text + partial
        }

        val sp = Spannable.Factory.getInstance().newSpannable(text)
        KeywordHighlighter.applyHighlight(searchController, sp)
        if (start != -1) {
            // Inclusive start and exclusive end: text inserted at the start offset would take the
            // colour, text appended at the end would not.
            sp.setSpan(ForegroundColorSpan(-0xb88401), start, sp.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        val points = session.keypoints_
        for (p in points) {
            // Keypoints with a negative start, an empty or reversed range, or an end past the text
            // length are skipped, so outdated ranges cannot make setSpan throw.
            if (p.start < 0 || p.start >= p.end || p.end > text.length) continue
            sp.setSpan(UnderlineSpan(), p.start, p.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            sp.setSpan(StyleSpan(Typeface.BOLD), p.start, p.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        requireView().findViewById<AstTextView>(R.id.tvContent).text = sp
    }

    /**
     * 触摸结束后恢复自动滚动
     */
    private val resumeScrollTask = Runnable {
        touching = false
    }

    /**
     * Maps the stored touch Y to a text line, then the touch X to a character offset on that line,
     * and opens the edit popup there, marked as touch-initiated.
     */
    private val seekToTouchTask = Runnable {
        touchSeeked = true
        val layout = requireView().findViewById<AstTextView>(R.id.tvContent).layout
        val line = layout.getLineForVertical(touchY)
        val offset = layout.getOffsetForHorizontal(line, touchX.toFloat())
        showPopup(offset)
    }

    private val popupResetTask = Runnable {
        popupShown = false
    }

    private fun notifyRecordState() {
        // Listeners see active only for a realtime recording; they then get the voice name, and in
        // every other case they get onReset.
        recordListener?.onStateChanged(session.recording && session.isRealtime())
        if (session.recording && session.isRealtime()) {
            recordListener?.onMessage(session.voiceName)
        } else {
            recordListener?.onReset()
        }
    }


    /**
     * Formats session.durationSeconds divided by 1000 into the clock. For IDLE and FINISH, the
     * clock is then overwritten with zeros. The save button stays visible in those states only
     * while the session still reports recording.
     */
    private fun updateRecordButtons() {
        //更新计时时间
        requireView().findViewById<TextView>(R.id.tv_time).text =
            AsrUtils.formatDurationHms(session.durationSeconds / 1000)
        val audioRecorder = RecordManager.getInstance()
        when (audioRecorder.state) {
            RecordState.IDLE, RecordState.FINISH -> {
                requireView().findViewById<ImageView>(R.id.bt_record).setImageResource(R.drawable.bt_ast_record_play_new)
                //列表按钮隐藏
                requireView().findViewById<RelativeLayout>(R.id.bt_list).visibility = View.INVISIBLE
                //未录音时保存按钮隐藏
                if (!session.recording) {
                    requireView().findViewById<ImageView>(R.id.bt_save).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.bt_save).visibility = View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.tv_time).text = "00:00:00"
            }
            RecordState.RECORDING -> {
                requireView().findViewById<ImageView>(R.id.bt_record).setImageResource(R.drawable.bt_ast_record_pause)
                //列表按钮隐藏（录音中不予处理）
                requireView().findViewById<RelativeLayout>(R.id.bt_list).visibility = View.GONE
                //保存按钮显示
                requireView().findViewById<ImageView>(R.id.bt_save).visibility = View.VISIBLE
            }
            RecordState.PAUSE, RecordState.STOP -> {
                requireView().findViewById<ImageView>(R.id.bt_record).setImageResource(R.drawable.bt_ast_record_play_new)
                //列表按钮隐藏
                requireView().findViewById<RelativeLayout>(R.id.bt_list).visibility = View.GONE
                //保存按钮显示
                requireView().findViewById<ImageView>(R.id.bt_save).visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }


    private val refreshFilterIconTask = Runnable { refreshFilterIcon() }

    /**
     * Removing before posting keeps a single timer chain; two chains would tick twice per
     * interval.
     */
    private fun restartTimerTask() {
        handler.removeCallbacks(timerTask)
        handler.post(timerTask)
    }

    /**
     * 切换过滤器图标
     */
    private fun refreshFilterIcon() {
        // Filter on shows the keep icon with the blue label; filter off shows the off icon with
        // the grey label.
        if (session.useFilterText) {
            requireView().findViewById<ImageView>(R.id.iv_filter).setImageResource(R.mipmap.ast_filter_keep_icon)
            requireView().findViewById<TextView>(R.id.tv_filter).setTextColor(ContextCompat.getColor(hostActivity, R.color.color_467cff))
        } else {
            requireView().findViewById<ImageView>(R.id.iv_filter).setImageResource(R.mipmap.ast_filter_off_icon)
            requireView().findViewById<TextView>(R.id.tv_filter).setTextColor(ContextCompat.getColor(hostActivity, R.color.color_gray_66))
        }
    }

    private fun refreshLanguageIcon() {
        // Any language value other than "cn" shows the English icon.
        if (session.language == "cn") {
            requireView().findViewById<ImageView>(R.id.iv_language).setImageResource(R.mipmap.ic_chinese)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_language).setImageResource(R.mipmap.ic_english)
        }
    }

    /**
     * 切换搜索界面状态
     */
    private fun updateSearchViews() {
        // The label, the icon and the match-index bar all follow hasMatches, and the input is
        // cleared on every call.
        requireView().findViewById<TextView>(R.id.tvSearchText).text = if (searchController.hasMatches) "关闭" else "搜索"
        requireView().findViewById<ImageView>(R.id.iv_search_icon).setImageResource(
            if (searchController.hasMatches) R.mipmap.icon_ast_search_close else R.mipmap.ast_text_search_icon
        )

        //清空输入
        requireView().findViewById<EditText>(R.id.et_ast_input).setText("")
        //切换位置栏
        requireView().findViewById<RelativeLayout>(R.id.rl_index).visibility = if (searchController.hasMatches) View.VISIBLE else View.GONE
    }

    /**
     * 判断录制中且为实时时编辑按钮可用
     */
    private fun updateEditEnabled() {
        // Editing is enabled only during a realtime recording; disabled controls are also dimmed
        // to 60 % alpha.
        val isEnable = session.recording && session.isRealtime()
        requireView().findViewById<TextView>(R.id.tvEditText).isEnabled = isEnable
        requireView().findViewById<ImageView>(R.id.ivEditIcon).isEnabled = isEnable
        requireView().findViewById<LinearLayout>(R.id.llAstEdit).isEnabled = isEnable
        requireView().findViewById<ImageView>(R.id.ivEditIcon).alpha = if (isEnable) 1.0f else .6f
        requireView().findViewById<TextView>(R.id.tvEditText).alpha = if (isEnable) 1.0f else .6f
        requireView().findViewById<LinearLayout>(R.id.llAstEdit).alpha = if (isEnable) 1.0f else .6f
    }

    /**
     * 获取对应位置的行范围
     *
     * @param pos 文本中位置
     * @return 行范围
     */
    private fun getLineBounds(pos: Int): Rect {
        // Finds the line containing the character offset and returns that line's rectangle in the
        // text layout's coordinates, used to scroll a search match into view.
        val layout = requireView().findViewById<AstTextView>(R.id.tvContent).layout
        val line = layout.getLineForOffset(pos)
        val rect = Rect()
        layout.getLineBounds(line, rect)
        return rect
    }
}
