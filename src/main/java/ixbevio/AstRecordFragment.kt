/*
 * Drives a live speech-transcription screen: it starts, pauses, resumes and finishes recording
 * through the shared AudioRecordController singleton, and shows the growing transcript in a
 * RecyclerView through SearchResultAdapter. A Handler ticks every 500 ms to refresh the clock and
 * buttons. RecordStateCallback pushes upload and state changes back into the list. Touch, search
 * and edit-popup flags decide whether new text auto-scrolls to the bottom. Recording only starts
 * after an available-duration check and a permission chain (audio first, then storage), which
 * re-enters checkPermissionsAndRecord once each grant arrives. The host activity must be a
 * RecordTingJianActivity, because several handlers cast to it.
 */
package ixbevio

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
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
import com.evledex.asrsdk.bean.ast.AstAvailableDurationVo
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.ui.AstMainActivity
import com.evledex.asrsdk.ui.RecordTingJianActivity
import unnamed.AsrConfig
import unnamed.AppConfig3
import unnamed.AsrUtils
import unnamed.AstConvertingEditDialog
import unnamed.AudioRecordController
import com.zlw.main.recorderlib.RecordManager
import unnamed.ConfirmDialog
import unnamed.TipDialog
import unnamed.LanguagePopup
import unnamed.PermissionApplyDialog
import unnamed.PermissionHelper2
import unnamed.ResourceUtils
import pub.devrel.easypermissions.EasyPermissions
import unnamed.Presenter
import unnamed.AstPresenter
import unnamed.RecordListener
import unnamed.RecordStatus
import unnamed.SearchResultAdapter
import unnamed.SliderCallback
import unnamed.ToastUtil
import unnamed.WordListUtils
import java.util.concurrent.ArrayBlockingQueue
import kotlin.math.abs

class AstRecordFragment : BasePresenterFragment<AstPresenter>(), EasyPermissions.PermissionCallbacks {

    /**
     * Process-wide recording state shared with other screens; this fragment installs itself as its
     * recordListener in initData and detaches in onDestroy.
     */
    internal val state = AudioRecordController.getInstance()
    /**
     * Runs the clock tick, the popup-reset delay and the touch-release delay on the thread that
     * created the fragment; onDestroy clears all of them at once.
     */
    private val handler = Handler()
    /**
     * True from a finger-down on the list until 10 s after lift-off; while true,
     * refreshVisibleItems does not auto-scroll to the newest item.
     */
    private var isTouching: Boolean = false
    private var recordPopup: ConfirmDialog? = null
    private var popupWindow: AstConvertingEditDialog? = null
    /**
     * Set by scrollToSearchMatch and cleared by onEditClick; copied into the edit dialog's
     * vibrateOnEdit.
     */
    private var isScrolling: Boolean = false
    /**
     * True while the edit dialog is considered open; auto-scroll is suppressed until
     * resetPopupTask clears it.
     */
    private var isPopupShowing: Boolean = false
    /**
     * Touch coordinates captured on ACTION_DOWN: local ones for the move threshold and popup
     * placement, and the raw screen Y for popup placement.
     */
    private var touchY: Int = 0
    private var touchX: Int = 0
    private var touchRawY: Int = 0
    /**
     * Pixel offsets inside the selected item's text view that scrollToSearchMatch turns into a
     * character offset.
     */
    var offsetX: Int = 0
    var offsetY: Int = 0
    private var eventListener: SliderCallback? = null
    var showSpeaker: Boolean = true
    /**
     * Whether filtered text (mood words removed) is shown and edited; it is reset to
     * AppConfig3.defaultFilter whenever the screen opens without a realtime recording in progress.
     */
    var filterEnabled: Boolean = AppConfig3.defaultFilter

    /**
     * Fades the bottom bar and logo from transparent to opaque over 300 ms; it calls requireView
     * on each frame, so it must only run while the fragment's view exists.
     */
    val fadeAnimator: ValueAnimator by lazy {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener { anim ->
            requireView().findViewById<LinearLayout>(R.id.bottom_ll).alpha = anim.animatedValue as Float
            requireView().findViewById<ImageView>(R.id.ivLogo).alpha = anim.animatedValue as Float
        }
        animator.duration = 300
        animator
    }
    /**
     * Created on first use; its confirm action opens the main screen.
     */
    private val settingsDialog: ConfirmDialog by lazy {
        val dialog = ConfirmDialog(requireActivity())
        dialog.listener = SettingsMenuListener(this)
        dialog
    }
    /**
     * Created on first use; a language choice updates the icon only when the controller accepts
     * the switch.
     */
    private val languagePopup: LanguagePopup by lazy {
        val popup = LanguagePopup(hostActivity)
        popup.listener = LanguageSwitchListener(this)
        popup
    }
    /**
     * Clears isPopupShowing; the edit dialog's second callback schedules it 6 s later.
     */
    private val resetPopupTask = Runnable { resetPopupShowing(this) }
    /**
     * Adapter position of the current search match, or -1 when there is none, in which case
     * scrollToSearchMatch does nothing.
     */
    var selectedPosition: Int = -1
    /**
     * Self-reposting clock loop; startTimer removes any pending copy before posting, so only one
     * loop ever runs.
     */
    private val tickRunnable: Runnable by lazy { Runnable { onTimerTick(this) } }
    private val clearTouchRunnable: Runnable by lazy { Runnable { clearTouching(this) } }
    /**
     * Opens the edit popup at the selected match; a touch release or a move of more than 50 px
     * cancels any pending run.
     */
    internal val scrollRunnable = Runnable { scrollToSearchMatch(this) }

    /**
     * The first callback gets the zero-based index of the current match and the total count for
     * the match counter; the second is built by PopupCallbackFactory.
     */
    internal val adapter: SearchResultAdapter = SearchResultAdapter(
        { firstPosition, totalCount -> updateMatchCount(firstPosition, totalCount) },
        PopupCallbackFactory(this)
    )

    override fun getLayoutId() = R.layout.asr_fragment_live_tingjian

    override fun createPresenter(): AstPresenter {
        return AstPresenter(this)
    }

    /**
     * Removing every Handler message stops the clock loop and the delayed flag resets, so none of
     * them runs against a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeKeepScreenOn()
        handler.removeCallbacksAndMessages(null)
        state.recordListener = null
        if (languagePopup.isShowing) {
            languagePopup.dismiss()
        }
        if (settingsDialog.isShowing) {
            settingsDialog.dismiss()
        }
        // recordPopup is never assigned, so this branch is not reached
        if (recordPopup != null) {
            throw NullPointerException()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        goToAppSettingsIfDenied(this, perms)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        checkPermissionsAndRecord()
    }

    /**
     * Tells the external listener whether a realtime recording is active; it sends the record name
     * when one is, and a reset otherwise.
     */
    fun notifyRecordState() {
        eventListener?.onStateChanged(state.isRecording && state.isRealtimeMode())
        if (state.isRecording && state.isRealtimeMode()) {
            eventListener?.onMessage(state.recordName)
        } else {
            eventListener?.onReset()
        }
    }

    fun setEventListener(recordEventListener: SliderCallback) {
        eventListener = recordEventListener
    }

    /**
     * Sets up the list, listeners and toolbar state. If a realtime recording is already running,
     * it restarts the clock, rebinds the current transcript and keeps the screen on. Otherwise it
     * restores the default filter and, when idle, runs the duration check, whose callback goes
     * straight into checkPermissionsAndRecord, so opening the screen idle begins the
     * start-recording flow.
     */
    override fun initData() {
        adapter.showSpeaker = showSpeaker
        val recycler = requireView().findViewById<RecyclerView>(R.id.rvContent)
        adapter.bindToRecyclerView(recycler)
        // Without an item animator, the frequent notifyItemChanged calls during transcription
        // redraw in place instead of cross-fading.
        recycler.setItemAnimator(null)
        state.recordListener = RecordStateCallback(this)
        val layoutManager = recycler.layoutManager as LinearLayoutManager

        recycler.addOnScrollListener(ScrollVisibilityListener(this))
        recycler.setOnTouchListener { v, event -> onListTouch(this, v, event) }

        requireView().findViewById<LinearLayout>(R.id.cl_ast_search).setOnClickListener { v -> onSearchClick(this, v) }
        requireView().findViewById<EditText>(R.id.et_ast_input).setOnEditorActionListener { v, actionId, event ->
            onSearchAction(this, v, actionId, event)
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener { v -> onCancelSearch(this, v) }
        requireView().findViewById<ConstraintLayout>(R.id.cl_ast_down).setOnClickListener { v -> onScrollDownClick(this, v) }
        requireView().findViewById<ImageView>(R.id.bt_save).setOnClickListener { v -> onSaveClick(this, v) }
        requireView().findViewById<ImageView>(R.id.bt_record).setOnClickListener { v -> onRecordButtonClick(this, v) }
        requireView().findViewById<ImageView>(R.id.iv_language).setOnClickListener { v -> showLanguageMenu(v) }
        requireView().findViewById<ImageView>(R.id.iv_prev).setOnClickListener { v -> onPrevMatchClick(this, v) }
        requireView().findViewById<ImageView>(R.id.iv_next).setOnClickListener { v -> onNextMatchClick(this, v) }
        requireView().findViewById<LinearLayout>(R.id.ll_filter).setOnClickListener { v -> onFilterClick(this, v) }
        requireView().findViewById<LinearLayout>(R.id.llAstEdit).setOnClickListener { v -> onEditClick(this, layoutManager, v) }
        requireView().findViewById<RelativeLayout>(R.id.rl_mark_focus).setOnClickListener { v -> onMarkFocusClick(v) }
        requireView().findViewById<RelativeLayout>(R.id.rlSpeaker).setOnClickListener { v -> onSpeakerClick(this, v) }
        updateLanguageIcon()
        updateFilterView()
        if (state.isRecording && state.isRealtimeMode()) {
            startTimer()
            // The speaker-grouped list and the plain paragraph list are both kept by the
            // controller; showSpeaker picks which one the adapter shows.
            val items = if (showSpeaker) state.paragraphController.speakers else state.paragraphController.paragraphs
            adapter.setNewData(items)
            refreshVisibleItems()
            keepScreenOn()
        } else {
            filterEnabled = AppConfig3.defaultFilter
            updateFilterView()
            if (!state.isRecording) {
                presenter!!.checkAvailableDuration { onDurationLoaded(it) }
            }
        }
        notifyRecordState()
        updateSpeakerView()
        if (AsrConfig.debugEnabled) {
            requireView().findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
        }
    }

    private fun showLanguageMenu(view: View) {
        if (!languagePopup.isShowing) {
            languagePopup.show()
        }
    }

    /**
     * Maps the recorder library's state onto RecordStatus by enum name, so the two enums must
     * share names or valueOf throws. Idle and finished show the play icon and reset the clock text
     * to zero. The save button stays visible there only if the controller still reports a
     * recording.
     */
    fun updateTimeAndButtons() {
        // The elapsed value is divided by 1000 before being formatted as hours, minutes and
        // seconds.
        requireView().findViewById<TextView>(R.id.tv_time).text = AsrUtils.formatDurationHms(state.getElapsedSeconds() / 1000L)
        val recordState = RecordStatus.RecordState.valueOf(RecordManager.getInstance().state.name)
        when (recordState) {
            RecordStatus.RecordState.IDLE, RecordStatus.RecordState.FINISH -> {
                requireView().findViewById<ImageView>(R.id.bt_record).setImageResource(R.drawable.bt_ast_record_play_new)
                requireView().findViewById<RelativeLayout>(R.id.bt_list).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.bt_save).visibility = if (state.isRecording) View.VISIBLE else View.GONE
                requireView().findViewById<TextView>(R.id.tv_time).text = "00:00:00"
            }
            RecordStatus.RecordState.RECORDING -> {
                requireView().findViewById<ImageView>(R.id.bt_record).setImageResource(R.drawable.bt_ast_record_pause)
                requireView().findViewById<RelativeLayout>(R.id.bt_list).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.bt_save).visibility = View.VISIBLE
            }
            RecordStatus.RecordState.PAUSE, RecordStatus.RecordState.STOP -> {
                requireView().findViewById<ImageView>(R.id.bt_record).setImageResource(R.drawable.bt_ast_record_play_new)
                requireView().findViewById<RelativeLayout>(R.id.bt_list).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.bt_save).visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * Removing before posting keeps repeated calls from starting a second 500 ms loop.
     */
    fun startTimer() {
        handler.removeCallbacks(tickRunnable)
        handler.post(tickRunnable)
    }

    /**
     * Redraws only the items currently on screen, which is cheaper than a full refresh for each
     * new result. It skips the redraw when the layout reports NO_POSITION. It then follows the
     * newest text only if the user is not touching, searching or editing.
     */
    fun refreshVisibleItems() {
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.rvContent).layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION && first <= last) {
            for (position in first..last) {
                adapter.notifyItemChanged(position)
            }
        }
        if (!isTouching && !adapter.searching && !isPopupShowing) {
            scrollToLastItem()
        }
    }

    fun updateSpeakerView() {
        if (showSpeaker) {
            requireView().findViewById<TextView>(R.id.tvSpeakerText).setTextColor(ContextCompat.getColor(hostActivity, R.color.color_467cff))
            requireView().findViewById<ImageView>(R.id.ivSpeakerIcon).setImageResource(R.mipmap.ast_speaker_visible)
        } else {
            requireView().findViewById<ImageView>(R.id.ivSpeakerIcon).setImageResource(R.mipmap.ast_speaker_gone)
            requireView().findViewById<TextView>(R.id.tvSpeakerText).setTextColor(ContextCompat.getColor(hostActivity, R.color.color_gray_66))
        }
    }

    /**
     * Only the exact code "cn" picks the Chinese icon; any other value shows the English one.
     */
    fun updateLanguageIcon() {
        val iconResource = if (state.language == "cn") R.mipmap.ic_chinese else R.mipmap.ic_english
        requireView().findViewById<ImageView>(R.id.iv_language).setImageResource(iconResource)
    }

    /**
     * Updates the toggle icon and colour and also pushes the mode into the adapter, so calling it
     * is what actually switches the displayed text.
     */
    fun updateFilterView() {
        val filterOn = filterEnabled
        requireView().findViewById<ImageView>(R.id.iv_filter).setImageResource(if (filterOn) R.mipmap.ast_filter_keep_icon else R.mipmap.ast_filter_off_icon)
        requireView().findViewById<TextView>(R.id.tv_filter).setTextColor(ContextCompat.getColor(hostActivity, if (filterOn) R.color.color_467cff else R.color.color_gray_66))
        adapter.updateFilterMode(filterEnabled)
    }

    /**
     * In debug mode the logo stays hidden even when the bar is shown.
     */
    fun updateBottomBar(visible: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.bottom_ll).visibility = if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.ivLogo).visibility = if (visible) View.VISIBLE else View.GONE
        if (AsrConfig.debugEnabled) {
            requireView().findViewById<ImageView>(R.id.ivLogo).visibility = View.GONE
        }
    }

    /**
     * Shows the zero-based index as one-based; for example, index 0 of 5 matches reads "1/5".
     */
    private fun updateMatchCount(current: Int, total: Int) {
        requireView().findViewById<TextView>(R.id.tv_find_count).text = String.format("%d/%d", current + 1, total)
    }

    /**
     * Each missing permission shows an explanation dialog and returns. The dialog's button
     * requests that permission with the same request code (104 for audio, 102 for storage). A
     * grant comes back through onPermissionsGranted into this method, so the chain resumes and
     * checks the next permission. Once both are held, the recorder state decides: idle starts,
     * recording pauses, paused resumes, and any other state does nothing.
     */
    fun checkPermissionsAndRecord() {
        if (!EasyPermissions.hasPermissions(requireContext(), "android.permission.RECORD_AUDIO")) {
            PermissionApplyDialog(requireContext(), 104)
                .setTitleRes(R.string.permission_request_audio)
                .setContent(R.string.permission_ast_record)
                .also { it.nextListener = View.OnClickListener { v -> onRecordAudioPermissionClick(this, v) } }
                .show()
            return
        }
        if (!EasyPermissions.hasPermissions(hostActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionApplyDialog(requireContext(), 102)
                .setTitleRes(R.string.permission_request_sdcard)
                .setContent(R.string.permission_person_sdcard)
                .also { it.nextListener = View.OnClickListener { v -> onStoragePermissionClick(this, v) } }
                .show()
            return
        }
        when (RecordStatus.RecordState.valueOf(RecordManager.getInstance().state.name)) {
            RecordStatus.RecordState.IDLE -> {
                if (!AsrUtils.canRecordAudio()) {
                    ToastUtil.showWithGravity("麦克风正在使用中", Gravity.CENTER)
                    return
                }
                // Starts from 0, then starts the clock and binds the controller's live list. The
                // adapter keeps showing that list while new results arrive in it.
                state.startRecording(0)
                startTimer()
                notifyRecordState()
                keepScreenOn()
                val item = if (showSpeaker) state.paragraphController.speakers else state.paragraphController.paragraphs
                adapter.setNewData(item)
                (activity as RecordTingJianActivity).onRecordStart()
            }
            RecordStatus.RecordState.RECORDING -> state.pauseRecording()
            RecordStatus.RecordState.PAUSE -> {
                if (!AsrUtils.canRecordAudio()) {
                    ToastUtil.showWithGravity("麦克风正在使用中", Gravity.CENTER)
                    return
                }
                // A pause that the controller still reports as in progress blocks the resume, and
                // the user sees a toast instead.
                if (state.isPaused) {
                    ToastUtil.showWithGravity("您点得太快了。", Gravity.CENTER)
                    return
                }
                state.resumeRecording()
            }
            else -> {}
        }
    }

    fun keepScreenOn() {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun removeKeepScreenOn() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Hides the jump-down button and brings the last item into view. With empty data, lastPosition
     * is -1, which matches the -1 that an empty layout returns, so no scroll happens. If the last
     * item's view holder is not laid out yet, the follow-up scroll is skipped. Otherwise it runs
     * after the item view's next layout pass.
     */
    fun scrollToLastItem() {
        val recycler = requireView().findViewById<RecyclerView>(R.id.rvContent)
        val layoutManager = recycler.layoutManager as LinearLayoutManager
        requireView().findViewById<ConstraintLayout>(R.id.cl_ast_down).visibility = View.GONE
        val lastPosition = adapter.getData().size - 1
        val isLastVisible = layoutManager.findFirstVisibleItemPosition() <= lastPosition && lastPosition <= layoutManager.findLastVisibleItemPosition()
        if (!isLastVisible) {
            requireView().findViewById<RecyclerView>(R.id.rvContent).scrollToPosition(lastPosition)
        }
        val holder = requireView().findViewById<RecyclerView>(R.id.rvContent).findViewHolderForAdapterPosition(lastPosition)
        val itemView = holder?.itemView
        itemView?.post {
            scrollToItem(isLastVisible, layoutManager, lastPosition, itemView, this)
        }
    }

    /**
     * Opens the transcript edit dialog at a character offset, unless it is already showing. Empty
     * paragraphs are stripped from the controller's list first, so the dialog and the offsets work
     * on the same words. While the dialog is open, isPopupShowing blocks auto-scroll. Any pending
     * reset is cancelled after show, so the flag clears only after the dialog's second callback
     * plus 6 s.
     */
    private fun showSearchPopup(charOffset: Int) {
        val currentPopup = popupWindow
        if (currentPopup != null && currentPopup.isShowing) {
            return
        }
        val transcript = state.paragraphController
        transcript.setResultDtoList(WordListUtils.removeEmptyParagraphs(transcript.resultDtoList))
        popupWindow = AstConvertingEditDialog(
            requireContext(),
            state.recordName,
            state.paragraphController.resultDtoList,
            filterEnabled,
            charOffset,
            { wordList, wordIndex, _, _ ->
                state.paragraphController.setResultDtoList(wordList)
            },
            {
                handler.removeCallbacks(resetPopupTask)
                handler.postDelayed(resetPopupTask, 6000)
            },
            { text -> (activity as RecordTingJianActivity).onEditResult(text) }
        )
        // With filtering on, the dialog gets the word list without mood words, which matches the
        // filtered text that onEditClick used to count the offset.
        AstConvertingEditDialog.setWords(if (filterEnabled) state.paragraphController.resultDtoList.filter { !it.isMoodWord } else state.paragraphController.resultDtoList)
        popupWindow?.setRecordTime(requireView().findViewById<TextView>(R.id.tv_time).text.toString())
        popupWindow?.setPosition(
            touchY,
            requireView().findViewById<RecyclerView>(R.id.rvContent).scrollY,
            touchRawY,
            (activity as RecordTingJianActivity).findViewById<View>(R.id.llParent).height
        )
        popupWindow?.bottomPanelHeight = requireView().findViewById<LinearLayout>(R.id.bottom_ll).height
        val dialog = popupWindow
        dialog?.vibrateOnEdit = isScrolling
        dialog?.editMode = if (showSpeaker) 2 else 3
        dialog?.show()
        isPopupShowing = true
        handler.removeCallbacks(resetPopupTask)
    }

    /**
     * Leaves the input row as it is while the activity is in edit mode or search results are
     * shown.
     */
    fun setInputVisible(visible: Boolean) {
        val activity = activity as RecordTingJianActivity
        if (!activity.isEditMode && !adapter.hasSearchResults) {
            requireView().findViewById<ConstraintLayout>(R.id.root_ast_input).visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The JVM name avoids a clash with the setter generated for the filterEnabled property; this
     * function changes only the toggle view's enabled state and opacity, not the property.
     */
    @JvmName("applyFilterEnabled")
    fun setFilterEnabled(enabled: Boolean) {
        val container = requireView().findViewById<LinearLayout>(R.id.ll_filter)
        container.isEnabled = enabled
        container.alpha = if (enabled) 1.0f else 0.6f
    }

    /**
     * Refreshes the clock only while recording, but reposts every 500 ms in all cases; the loop
     * stops only when the callbacks are removed by save or destroy.
     */
    private fun onTimerTick(fragment: AstRecordFragment) {
        if (fragment.state.isRecording) {
            fragment.updateTimeAndButtons()
            val popup = fragment.popupWindow
            if (popup != null && popup.isShowing) {
                fragment.popupWindow?.setRecordTime(fragment.requireView().findViewById<TextView>(R.id.tv_time).text.toString())
            }
        }
        fragment.handler.postDelayed(fragment.tickRunnable, 500)
    }

    private fun clearTouching(fragment: AstRecordFragment) {
        fragment.isTouching = false
    }

    private fun resetPopupShowing(fragment: AstRecordFragment) {
        fragment.isPopupShowing = false
    }

    /**
     * Converts offsetX and offsetY into a character index with the item's text Layout: first the
     * line at that Y, then the character nearest that X. If the matched item is not bound on
     * screen, no popup opens.
     */
    private fun scrollToSearchMatch(fragment: AstRecordFragment) {
        if (fragment.selectedPosition != -1) {
            fragment.isScrolling = true
            val itemView = fragment.requireView().findViewById<RecyclerView>(R.id.rvContent).findViewHolderForAdapterPosition(fragment.selectedPosition)?.itemView
            if (itemView != null) {
                val contentView = itemView.findViewById<TextView>(R.id.tv_content)
                val layout = contentView.layout
                val lineNumber = layout.getLineForVertical(fragment.offsetY)
                val charOffset = layout.getOffsetForHorizontal(lineNumber, fragment.offsetX.toFloat())
                fragment.showSearchPopup(charOffset)
            }
        }
    }

    /**
     * Returns true only for a non-empty, trimmed keyword that the adapter accepts. On success it
     * switches the bar into search mode, hides the keyboard and disables the filter toggle. An
     * empty keyword shows a toast and returns false.
     */
    private fun onSearchAction(fragment: AstRecordFragment, v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Editor actions other than search are not consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val keyword = fragment.requireView().findViewById<EditText>(R.id.et_ast_input).text.toString().trim()
            if (keyword.isEmpty()) {
                ToastUtil.show("搜索的内容不能为空")
                return false
            }
            if (!fragment.adapter.search(keyword)) {
                return false
            }
            fragment.resetSearchUi()
            AsrUtils.hideKeyboard(fragment.requireContext(), fragment.view?.findViewById(R.id.et_ast_input))
            fragment.setFilterEnabled(false)
            return true
        }
        return false
    }

    /**
     * Keyed on adapter.searching: it sets the close-or-search label and icon, shows the match
     * index row, and enables the filter toggle only outside search. It always clears the input
     * field.
     */
    fun resetSearchUi() {
        requireView().findViewById<TextView>(R.id.tvSearchText).text = if (adapter.searching) "关闭" else "搜索"
        requireView().findViewById<ImageView>(R.id.iv_search_icon).setImageResource(if (adapter.searching) R.mipmap.icon_ast_search_close else R.mipmap.ast_text_search_icon)
        requireView().findViewById<EditText>(R.id.et_ast_input).setText("")
        requireView().findViewById<RelativeLayout>(R.id.rl_index).visibility = if (adapter.searching) View.VISIBLE else View.GONE
        setFilterEnabled(!adapter.searching)
    }

    /**
     * While searching, it clears each item's match positions and current index and redraws each
     * one, then resets the adapter's search fields. It refreshes last, because auto-scroll is
     * allowed again once searching is false. Outside search, the button only opens the keyboard.
     */
    private fun onSearchClick(fragment: AstRecordFragment, v: View) {
        val searchAdapter = fragment.adapter
        if (searchAdapter.searching) {
            if (searchAdapter.searching) {
                searchAdapter.getData().forEachIndexed { index, item ->
                    item.keyPositions.clear()
                    item.setCurSearchIndex(-1)
                    searchAdapter.notifyItemChanged(index)
                }
                searchAdapter.searching = false
                searchAdapter.keyword = null
                searchAdapter.matchCount = 0
                searchAdapter.currentPosition = -1
                searchAdapter.currentIndex = -1
            }
            fragment.resetSearchUi()
            fragment.refreshVisibleItems()
        } else {
            AsrUtils.showKeyboard(fragment.requireContext(), fragment.view?.findViewById(R.id.et_ast_input))
        }
    }

    private fun onCancelSearch(fragment: AstRecordFragment, v: View) {
        fragment.requireView().findViewById<EditText>(R.id.et_ast_input).setText("")
        AsrUtils.hideKeyboard(fragment.requireContext(), v)
    }

    private fun onScrollDownClick(fragment: AstRecordFragment, v: View) {
        fragment.scrollToLastItem()
        fragment.isTouching = false
    }

    /**
     * Stops the clock before finishing, so a pending tick cannot repaint the time after it is
     * reset to zero. It then empties the list and restores the idle button and clock state by
     * hand, and finally releases keep-screen-on.
     */
    private fun onSaveClick(fragment: AstRecordFragment, v: View) {
        fragment.eventListener?.onReset()
        fragment.handler.removeCallbacks(fragment.tickRunnable)
        fragment.state.finishRecording()
        fragment.adapter.setNewData(null)
        fragment.requireView().findViewById<RelativeLayout>(R.id.bt_list).visibility = View.INVISIBLE
        fragment.notifyRecordState()
        fragment.requireView().findViewById<ImageView>(R.id.bt_record).setImageResource(R.drawable.bt_ast_record_play_new)
        fragment.requireView().findViewById<RelativeLayout>(R.id.bt_list).visibility = View.INVISIBLE
        fragment.requireView().findViewById<ImageView>(R.id.bt_save).visibility = View.GONE
        fragment.requireView().findViewById<TextView>(R.id.tv_time).text = "00:00:00"
        fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_ast_down).visibility = View.GONE
        fragment.removeKeepScreenOn()
    }

    /**
     * A recording running outside realtime mode holds the microphone, so a toast is shown instead.
     * Otherwise, the duration check's callback leads into the permission and record chain.
     */
    private fun onRecordButtonClick(fragment: AstRecordFragment, v: View) {
        if (fragment.state.isRecording && !fragment.state.isRealtimeMode()) {
            ToastUtil.showWithGravity("APP正在使用麦克风录音", Gravity.CENTER)
        } else {
            fragment.presenter!!.checkAvailableDuration { fragment.onDurationChanged(it) }
        }
    }

    private fun onDurationChanged(vo: AstAvailableDurationVo) {
        checkPermissionsAndRecord()
    }

    private fun onDurationLoaded(vo: AstAvailableDurationVo) {
        checkPermissionsAndRecord()
    }

    /**
     * Toggling the filter also leaves search mode in the UI, because resetSearchUi clears the
     * input and relabels it from the adapter's state.
     */
    private fun onFilterClick(fragment: AstRecordFragment, v: View) {
        fragment.filterEnabled = !fragment.filterEnabled
        fragment.resetSearchUi()
        fragment.updateFilterView()
    }

    private fun onPrevMatchClick(fragment: AstRecordFragment, v: View) {
        fragment.adapter.moveToMatch(false)
    }

    private fun onNextMatchClick(fragment: AstRecordFragment, v: View) {
        fragment.adapter.moveToMatch(true)
    }

    /**
     * The same flag drives the adapter's rendering and which of the controller's two lists is
     * bound.
     */
    private fun onSpeakerClick(fragment: AstRecordFragment, v: View) {
        val showSpeaker = !fragment.showSpeaker
        fragment.showSpeaker = showSpeaker
        fragment.adapter.showSpeaker = showSpeaker
        val records = fragment.state.paragraphController
        fragment.adapter.setNewData(if (showSpeaker) records.speakers else records.paragraphs)
        fragment.updateSpeakerView()
    }

    private fun onRecordAudioPermissionClick(fragment: AstRecordFragment, v: View) {
        ResourceUtils.getRationaleText(R.string.record_audio)
        PermissionHelper2.requestPermissions2(fragment, 104, "android.permission.RECORD_AUDIO")
    }

    private fun onStoragePermissionClick(fragment: AstRecordFragment, v: View) {
        ResourceUtils.getRationaleText(R.string.record_sdcard)
        PermissionHelper2.requestPermissions2(fragment, 102, "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    private fun onMarkFocusClick(v: View) {
        // 空实现
    }

    /**
     * Finds the character offset of the first visible text and opens the editor there. The offset
     * adds, for each earlier item, its text length plus one, then the offset inside the first
     * visible item. For example, items of 10 and 20 characters with the second item first visible
     * and 5 characters scrolled past give 11 + 5 = 16. Filtered text lengths are used when
     * filtering is on.
     */
    private fun onEditClick(fragment: AstRecordFragment, layoutManager: LinearLayoutManager, v: View) {
        if (fragment.state.paragraphController.resultDtoList.isEmpty()) {
            ToastUtil.show(fragment.getString(R.string.ast_edit_have_not_started))
        } else {
            fragment.isScrolling = false
            var textOffset = 0
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            val firstItem = layoutManager.findViewByPosition(firstVisible)
            if (firstItem != null) {
                val contentView = firstItem.findViewById<TextView>(R.id.tv_content)
                // A partly scrolled-off item has a negative top, so the absolute value is the
                // distance into the text. For example, item top -120 and text top 20 give 100 px.
                val scrollY = abs(firstItem.top + contentView.top)
                val layout = contentView.layout
                val lineNumber = layout.getLineForVertical(scrollY)
                val charOffset = layout.getOffsetForHorizontal(lineNumber, 0.0f)
                var accumulatedOffset = 0
                if (firstVisible >= 0) {
                    for (i in 0..firstVisible) {
                        val item = fragment.adapter.getData()[i]
                        val content = if (fragment.filterEnabled) item.filterContent else item.content
                        accumulatedOffset += if (i == firstVisible) charOffset else content.length + 1
                    }
                    textOffset = accumulatedOffset
                }
                fragment.showSearchPopup(textOffset)
            }
            if (firstItem == null) {
                // With no laid-out first item, -1 is passed as the offset.
                fragment.showSearchPopup(-1)
            }
        }
    }

    /**
     * Always returns false, so the RecyclerView still receives every event and scrolls normally;
     * this listener only records touch state.
     */
    private fun onListTouch(fragment: AstRecordFragment, v: View, event: MotionEvent): Boolean {
        when {
            event.action == MotionEvent.ACTION_DOWN -> {
                fragment.touchY = event.y.toInt()
                fragment.touchX = event.x.toInt()
                fragment.touchRawY = event.rawY.toInt()
                fragment.isTouching = true
            }
            event.action == MotionEvent.ACTION_UP -> {
                fragment.handler.removeCallbacks(fragment.scrollRunnable)
                fragment.handler.removeCallbacks(fragment.clearTouchRunnable)
                // The touch flag stays set for 10 s after lift-off, so new text does not yank the
                // list while the user is reading; the earlier pending clear is removed first, so
                // only the latest release counts.
                fragment.handler.postDelayed(fragment.clearTouchRunnable, 10000)
            }
            // A drag beyond 50 px on either axis counts as scrolling, which cancels a pending
            // popup for a search match.
            event.action == MotionEvent.ACTION_MOVE && (abs(fragment.touchX - event.x) > 50.0f || abs(fragment.touchY - event.y) > 50.0f) -> {
                fragment.handler.removeCallbacks(fragment.scrollRunnable)
            }
            else -> {}
        }
        return false
    }

    /**
     * If the last item was off screen, it is placed with an offset equal to its own height. If it
     * was already visible, the list scrolls down by that height to reveal its full text.
     */
    private fun scrollToItem(isLastVisible: Boolean, layoutManager: LinearLayoutManager, position: Int, view: View, fragment: AstRecordFragment) {
        if (!isLastVisible) {
            layoutManager.scrollToPositionWithOffset(position, view.height)
        } else {
            fragment.requireView().findViewById<RecyclerView>(R.id.rvContent).scrollBy(0, view.height)
        }
    }

    /**
     * Bridges controller events to the screen. Conversion success opens the main screen and closes
     * the host. A result message does the same and shows the message.
     */
    private class RecordStateCallback(private val fragment: AstRecordFragment) : RecordListener {
        override fun onConvertSuccess(item: ConvertRecordEntity) {
            AstMainActivity.startMain(fragment.requireContext())
            fragment.activity?.finish()
        }

        override fun onResultText(msg: String) {
            AstMainActivity.startMain(fragment.requireContext())
            fragment.activity?.finish()
            ToastUtil.show(msg)
        }

        override fun onAudioQueue(waveDataCacheQueue: ArrayBlockingQueue<Byte>) {
            // 空实现
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onUploadState(fullRefresh: Boolean) {
            // A full refresh rebinds every row; otherwise only the visible rows are redrawn and
            // auto-scroll is considered.
            if (fullRefresh) {
                fragment.adapter.notifyDataSetChanged()
            } else {
                fragment.refreshVisibleItems()
            }
        }

        /**
         * The passed state is not used; updateTimeAndButtons reads the recorder's state itself,
         * and only in realtime mode.
         */
        override fun onStateChanged(state: RecordStatus.RecordState) {
            if (fragment.state.isRealtimeMode()) {
                fragment.updateTimeAndButtons()
            }
        }
    }

    private class SettingsMenuListener(private val fragment: AstRecordFragment) : TipDialog.ButtonListener() {
        override fun onConfirm(): Boolean {
            AstMainActivity.startMain(fragment.requireContext())
            return true
        }
    }

    private class LanguageSwitchListener(private val fragment: AstRecordFragment) : LanguagePopup.OnLanguageClickListener {
        override fun onEnglishClick() {
            if (fragment.state.switchLanguage("en")) {
                fragment.updateLanguageIcon()
            }
        }

        override fun onChineseClick() {
            if (fragment.state.switchLanguage("cn")) {
                fragment.updateLanguageIcon()
            }
        }
    }

    /**
     * Shows the jump-down button while the list can still scroll down (direction 1) and has data;
     * it is hidden otherwise.
     */
    private class ScrollVisibilityListener(private val fragment: AstRecordFragment) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val canScrollDown = recyclerView.canScrollVertically(1)
            val downArrow = fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_ast_down)
            if (canScrollDown && fragment.adapter.getData().isNotEmpty()) {
                downArrow.visibility = View.VISIBLE
            } else {
                downArrow.visibility = View.GONE
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // 空实现
        }
    }

    companion object
}
