/*
 * Drives a home screen for audio records. It is one RecyclerView: a header holds the entry buttons
 * and a nested list of ongoing tasks, the body lists recent records, and two footers hold an empty
 * placeholder and a link to the full history. RecordPresenter loads the data and calls back
 * through the RecordListView methods. EventBus handlers run on the main thread and patch both
 * adapters in place when records are renamed, deleted, dispatched or change status. Audio handed
 * over in an intent is imported only after storage permission and a confirm dialog, and request
 * code 102 routes the permission result back to that import. A live recording reported by
 * FloatingViewHelp appears as an extra header row in the ongoing list and is counted in its title.
 */
package com.evledex.asrsdk.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import ixbevio.AsrTaskManager
import ixbevio.BaseRecordListActivity
import ixbevio.PermissionConstants

import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.PopupInfoRequest
import com.evledex.asrsdk.bean.ast.AstRenameEvent
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.bean.ast.EditorVerifyCodeEntity
import com.evledex.asrsdk.bean.ast.PopupInfoEntity
import com.evledex.asrsdk.bean.ast.ReportPopupRecordRequest
import com.evledex.asrsdk.ui.audiopicker.ui.LocalAudioFilePickerImportGuideActivity
import com.evledex.asrsdk.ui.dialog.AstDeleteConfirmDialog
import com.evledex.asrsdk.ui.oldengine.RecordActivity
import com.evledex.asrsdk.ui.voicequickinput.VoiceQuickInputActivity
import com.evledex.asrsdk.utils.ast.FloatingViewHelp

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pub.devrel.easypermissions.EasyPermissions
import app.scanner.AppPopupEvent

import unnamed.ApiClient
import unnamed.AppConfig3
import unnamed.AsrConfig
import unnamed.AsrUtils
import unnamed.AstNavigation
import unnamed.AstRecordAdapter
import unnamed.AstUtils
import unnamed.AudioFile
import unnamed.AudioRecordController
import unnamed.ApiCallback
import unnamed.CallbackObserver
import unnamed.ConfigSaveTask
import unnamed.DensityUtil
import unnamed.DispatchManager
import unnamed.EditorTogetherDialog
import unnamed.EventBusUtils
import unnamed.HotwordGuideConfig
import unnamed.HotwordGuidePopup
import unnamed.ImportCallback
import unnamed.ImportHelper
import unnamed.ImportSuccessEvent
import unnamed.ListUpdateEvent
import unnamed.PdfAudioCombiner
import unnamed.PermissionApplyDialog
import unnamed.PermissionHelper2
import unnamed.PopupDialog
import unnamed.PopupPage
import unnamed.PreferenceStore
import unnamed.RecordDeleteEvent
import unnamed.RecordListView
import unnamed.RecordPresenter
import unnamed.RecordTimeEvent
import unnamed.RecordUpdateEvent
import unnamed.RecordsDeletedEvent
import unnamed.RefreshEvent
import unnamed.RefreshStartEvent
import unnamed.ResourceUtils
import unnamed.SaveEvent
import unnamed.ScanConfig
import unnamed.ScreenUtils
import unnamed.SecondTranslateEvent
import unnamed.SpeechRecorder
import unnamed.StayToastPopup
import unnamed.TipDialog
import unnamed.ToastUtil
import unnamed.UpdateEvent
import unnamed.UploadManager
import unnamed.VipTimeDialog
import unnamed.VoiceStatusUpdateEvent
import unnamed.setOnSafeClickListener
import unnamed.setOnSafeItemClickListener

class AstMainActivity : BaseRecordListActivity<RecordPresenter>(), RecordListView,
    ImportCallback, EasyPermissions.PermissionCallbacks {

    /**
     * Adapter for the nested ongoing-task list inside the head view. Its header row,
     * recordItemView, shifts adapter positions by headerLayoutCount, so every notify call below
     * adds that offset to the data index.
     */
    private val goingAdapter = AstRecordAdapter(0)
    /**
     * Saved together with pendingGoingPosition when an ongoing item is tapped, so
     * onPermissionsGranted can open the same record once storage permission arrives.
     */
    private var selectedEntity: ConvertRecordEntity? = null
    private var pendingGoingPosition: Int? = null
    private var popupRecordDialog: PopupDialog? = null
    private var selectedIndex = 0
    private var sourcePopup: StayToastPopup? = null
    private var moreMenuWindow: PopupWindow? = null
    private var alertDialog: TipDialog? = null
    /**
     * Set to 1 by onPopupRequested or by the hotword-guide path. While it is above zero, every
     * onStart requests popup info again, and nothing in this class resets it.
     */
    private var pendingPopupRequest = 0
    /**
     * Flipped by rlHeadViewDisplaySwitch; true means the llIcu2 block is shown.
     */
    private var headViewVisible = true

    /**
     * Path or content URI of audio to import. It is taken from the launching intent in initViews
     * or onNewIntent and read later by importFromIntentPath, possibly only after permission is
     * granted.
     */
    private var dataString: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.asr_activity_ast_main_merge
    }

    override fun createPresenter(): RecordPresenter {
        return RecordPresenter(this)
    }

    override fun onConfigChanged() {
        super.onConfigChanged()
        // A menu that is showing is dismissed and shown again through showMoreMenu, which reuses
        // the cached window, so it is re-anchored against the new layout.
        if (moreMenuWindow != null && moreMenuWindow!!.isShowing) {
            moreMenuWindow!!.dismiss()
            showMoreMenu()
        }
        // Widths are reapplied because the large-screen check may give a different answer after
        // the configuration change.
        adjustIconWidths()
    }

    /**
     * Placeholder footer, made visible by onRecentListLoaded and onRecentChanged whenever the
     * recent list is empty.
     */
    private val emptyView: View by lazy {
        View.inflate(this, R.layout.asr_layout_recent_empty, null)
    }

    private val recordTitleView: TextView by lazy {
        recordItemView.findViewById<TextView>(R.id.tv_record_title)
    }

    /**
     * The red colour is applied once, on first access; onRecordStateChanged later switches between
     * colorRed and colorGray.
     */
    private val recordInfoView: TextView by lazy {
        val view = recordItemView.findViewById<TextView>(R.id.tv_record_info)
        view.setTextColor(ContextCompat.getColor(this, R.color.color_red_CF4B5B))
        view
    }

    /**
     * Reuses the record item layout as the live-recording row, hiding content, buttons, type and
     * divider so that only the title and info lines remain. It is inflated with a null parent, so
     * it has no layout params until an adapter adopts it.
     */
    private val recordItemView: View by lazy {
        val view = View.inflate(this, R.layout.item_ast_record, null)
        view.findViewById<View>(R.id.tv_content).visibility = View.GONE
        view.findViewById<View>(R.id.ll_btn).visibility = View.GONE
        view.findViewById<View>(R.id.llType).visibility = View.GONE
        view.findViewById<View>(R.id.view_line).visibility = View.GONE
        view
    }

    private val footerView: View by lazy {
        val view = View.inflate(this, R.layout.layout_ast_list_footer, null)
        val tvAllRecord = view.findViewById<TextView>(R.id.tv_allRecord)
        // Only the phrase 点击查看 gets the coloured span. The prefix before it is ten characters, so
        // indexOf returns 10 and the span covers characters 10 up to 14.
        val tip = "仅展示近一个月数据，" + "点击查看" + "全部历史数据"
        val specialTip = "点击查看"
        val index = tip.indexOf(specialTip)
        val spannableString = SpannableString(tip)
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#ff477bff")),
            index,
            index + specialTip.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvAllRecord.text = spannableString
        view
    }

    private val mainHeadView: View by lazy {
        View.inflate(this, R.layout.layout_ast_main_head, null)
    }

    private val realtimeView: View by lazy {
        mainHeadView.findViewById<View>(R.id.realtime_view)
    }

    private val audioTranslateView: View by lazy {
        mainHeadView.findViewById<View>(R.id.audio_translate_view)
    }

    private val audioImportView: View by lazy {
        mainHeadView.findViewById<View>(R.id.audio_import_view)
    }

    private val voiceShorthandView: View by lazy {
        mainHeadView.findViewById<View>(R.id.voice_shorthand_view)
    }

    private val tvAllRecord: View by lazy {
        mainHeadView.findViewById<View>(R.id.tvAllRecord)
    }

    /**
     * This list sits inside the header of rvMain. Turning off its own vertical scrolling leaves
     * scroll gestures to the outer list.
     */
    private val rvOngoingTask: RecyclerView by lazy {
        val recyclerView = mainHeadView.findViewById<RecyclerView>(R.id.rvOngoingTask)
        recyclerView.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView
    }

    private val tvGoingTask: TextView by lazy {
        mainHeadView.findViewById<TextView>(R.id.tvGoingTask)
    }


    private val tvRecentTask: TextView by lazy {
        mainHeadView.findViewById<TextView>(R.id.tvRecentTask)
    }

    private val ivRealTime: ImageView by lazy {
        mainHeadView.findViewById<ImageView>(R.id.iv_realtime)
    }

    private val ivQuickVoice: ImageView by lazy {
        mainHeadView.findViewById<ImageView>(R.id.iv_quickVoice)
    }

    private val ivAudioRecord: ImageView by lazy {
        mainHeadView.findViewById<ImageView>(R.id.iv_audioRecord)
    }

    private val ivImport: ImageView by lazy {
        mainHeadView.findViewById<ImageView>(R.id.iv_import)
    }

    private val llDispatch: View by lazy {
        mainHeadView.findViewById<View>(R.id.llDispatch)
    }

    private val spaceDispatch: View by lazy {
        mainHeadView.findViewById<View>(R.id.space_dispatch)
    }

    private val llAiOrder: View by lazy {
        mainHeadView.findViewById<View>(R.id.llAiOrder)
    }

    private val llAiNote: View by lazy {
        mainHeadView.findViewById<View>(R.id.llAiNote)
    }

    private val llHotWord: View by lazy {
        mainHeadView.findViewById<View>(R.id.llHotWord)
    }

    private val llOperation: View by lazy {
        mainHeadView.findViewById<View>(R.id.llOperation)
    }

    private val llIcu2: View by lazy {
        mainHeadView.findViewById<View>(R.id.ll_icu2)
    }

    private val rlHeadViewDisplaySwitch: View by lazy {
        mainHeadView.findViewById<View>(R.id.rl_head_view_display_switch)
    }

    private val ivHeadViewDisplaySwitch: ImageView by lazy {
        mainHeadView.findViewById<ImageView>(R.id.iv_head_view_display_switch)
    }

    private val colorRed: Int by lazy {
        ContextCompat.getColor(this, R.color.color_red_CF4B5B)
    }

    private val colorGray: Int by lazy {
        ContextCompat.getColor(this, R.color.color_gray_909ab2)
    }

    /**
     * On large screens the four entry icons switch to WRAP_CONTENT width; on other screens their
     * widths are left untouched.
     */
    private fun adjustIconWidths() {
        if (AstUtils.isLargeScreen(this)) {
            wrapContentWidth(ivRealTime)
            wrapContentWidth(ivQuickVoice)
            wrapContentWidth(ivAudioRecord)
            wrapContentWidth(ivImport)
        }
    }

    /**
     * The params are assigned back because setLayoutParams triggers a new layout pass; changing
     * the width field alone would not.
     */
    private fun wrapContentWidth(view: View) {
        val layoutParams = view.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        view.layoutParams = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // mode is assigned before super.onCreate, so any read of it during base-class setup
        // already sees 0.
        mode = 0
        super.onCreate(savedInstanceState)
        // When uploads are not ready the activity finishes, but the base-class onCreate has
        // already run by this point.
        if (!AsrUtils.isReadyForUpload()) {
            finish()
        }
    }

    override fun initViews() {
        var path: String? = null
        // The intent parser's result wins. The "path" extra is read only when the parser yields an
        // empty string, and with neither source nothing is imported.
        val uri = PdfAudioCombiner.get(this).parseIntent(intent)
        if (!TextUtils.isEmpty(uri)) {
            path = uri
        } else if (intent != null) {
            path = intent.getStringExtra("path")
        }
        dataString = path
        if (TextUtils.isEmpty(dataString)) {
            return
        }
        // If permission is missing, the import waits for onPermissionsGranted with request code
        // 102, which reads dataString again.
        if (checkSdcardPermission()) {
            importFromIntentPath()
        }
    }

    private fun checkSdcardPermission(): Boolean {
        // Returns true at once when write-storage permission is already held, so the caller can
        // import immediately.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true
        }
        // Request code 102 is the same value the permission callbacks check in order to resume the
        // import.
        val permissionDialog = PermissionApplyDialog(this, 102)
        val applyDialog = permissionDialog
            .setTitleRes(R.string.permission_request_sdcard)
            .setContent(R.string.permission_ast_record)
        // Closing the dialog without granting shows a toast and finishes the activity, since the
        // import cannot continue.
        applyDialog.closeListener = View.OnClickListener {
            permissionDialog.dismiss()
            ToastUtil.show("该功能必须要获取SDCard权限才能使用", Gravity.CENTER)
            finish()
        }
        // Continuing asks the system for the permission; the answer comes back through
        // onPermissionsGranted or onPermissionsDenied.
        applyDialog.nextListener = View.OnClickListener {
            ResourceUtils.getRationaleText(R.string.sdcard)
            PermissionHelper2.requestPermissions2(
                this,
                102, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        applyDialog.show()
        // false tells the caller not to import now.
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    public override fun initData() {
        AppConfig3.initConfig()
        // Fetches a remote config value on an IO thread and hands the response to ConfigSaveTask
        // on the main thread. The cast adapts ConfigSaveTask to the ApiCallback type that
        // CallbackObserver takes, and nothing in this method waits for the result.
        ApiClient.getApi().query("AST", "LocalAudioScanConfig")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                CallbackObserver(
                    @Suppress("UNCHECKED_CAST") (ConfigSaveTask() as ApiCallback<String>)
                )
            )

        AsrTaskManager.reset()

        //隐藏标题栏
        rootView.removeView(titleLayout)
        // On Lollipop and later the status bar is painted with this colour; on KitKat the bar is
        // made translucent instead.
        val themeColorInt = Color.parseColor("#ffcde6fd")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = themeColorInt
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // This assignment replaces the flags set above on every version, so the final flags are a
        // light status bar with fullscreen layout, and LAYOUT_STABLE is gone.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        val ivMore = findViewById<ImageView>(R.id.ivMore)
        if (AsrUtils.isDarkTheme()) {
            ivMore.setImageResource(R.mipmap.ast_vip_member)
        } else {
            ivMore.setImageResource(R.mipmap.icon_more)
        }
        // When offline mode and speech are both off, the more icon shows only in the dark theme,
        // where tapping it opens the VIP dialog. In every other case the icon is visible.
        ivMore.visibility = if (!AsrUtils.isOfflineMode() && !AsrUtils.isSpeechEnabled()) {
            AsrUtils.isRecordingPaused()
            if (AsrUtils.isDarkTheme()) View.VISIBLE else View.GONE
        } else View.VISIBLE

        ivMore.setOnSafeClickListener {
            showMoreMenu()
        }

        findViewById<ImageView>(R.id.iv_back).setOnSafeClickListener { onBackPressed() }

        // Row order in rvMain is the head view, then recent records, then the empty placeholder
        // and the history footer. The footer stays hidden until a non-empty recent list arrives.
        recordAdapter.addHeaderView(mainHeadView)
        recordAdapter.addFooterView(emptyView)
        recordAdapter.addFooterView(footerView)
        footerView.visibility = View.GONE

        val rvMain = findViewById<RecyclerView>(R.id.rvMain)
        rvMain.adapter = recordAdapter
        // Vertical scrolling follows the inherited clickable flag, so the main list stops
        // scrolling whenever that flag is false.
        rvMain.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return clickable
            }
        }

        titleView.text = "你说我记"
        // Both entry buttons choose the recording screen the same way. With a floating recording
        // active, RecordTingJianActivity opens if AudioRecordController is the one recording,
        // otherwise RecordActivity. With no floating recording, AppConfig3.useNewEngine decides.
        // The int passed is the record type: 0 here, 1 for the translate button.
        realtimeView.setOnSafeClickListener {
            selectedIndex = 0
            if (FloatingViewHelp.get().isRecording) {
                if (!AudioRecordController.getInstance().isRecording) {
                    RecordActivity.start(this, 0)
                } else {
                    RecordTingJianActivity.start(
                        this, 0
                    )
                }
            } else {
                if (!AppConfig3.useNewEngine) {
                    RecordActivity.start(this, 0)
                } else {
                    RecordTingJianActivity.start(this, 0)
                }
            }
        }
        // Same routing as the realtime button, with record type 1.
        audioTranslateView.setOnSafeClickListener {
            selectedIndex = 1
            if (FloatingViewHelp.get().isRecording) {
                if (!AudioRecordController.getInstance().isRecording) {
                    RecordActivity.start(this, 1)
                } else {
                    RecordTingJianActivity.start(
                        this, 1
                    )
                }
            } else {
                if (!AppConfig3.useNewEngine) {
                    RecordActivity.start(this, 1)
                } else {
                    RecordTingJianActivity.start(
                        this, 1
                    )
                }

            }

        }
        audioImportView.setOnSafeClickListener {
            context.startActivity(
                (Intent(
                    context,
                    LocalAudioFilePickerImportGuideActivity::class.java
                ))
            )
        }
        voiceShorthandView.setOnSafeClickListener { VoiceQuickInputActivity.start(context, null) }

        tvAllRecord.setOnSafeClickListener { VoiceListActivity.start(this) }

        // Each tap flips headViewVisible, shows or hides llIcu2, and swaps the switch icon to
        // match the new state.
        rlHeadViewDisplaySwitch.setOnSafeClickListener {
            headViewVisible = if (!headViewVisible) {
                llIcu2.visibility = View.VISIBLE
                ivHeadViewDisplaySwitch.setImageResource(R.drawable.ast_main_head_turn_off)
                true
            } else {
                llIcu2.visibility = View.GONE
                ivHeadViewDisplaySwitch.setImageResource(R.drawable.ast_main_head_turn_on)
                false
            }
        }

        footerView.setOnSafeClickListener { VoiceListActivity.start(this) }

        setupItemClicks(goingAdapter)
        // The tapped position and entity are stored before the permission check so they are still
        // available in onPermissionsGranted.
        goingAdapter.setOnSafeItemClickListener { _: View, position: Int ->
            pendingGoingPosition = position
            selectedEntity = goingAdapter.data[position]
            handleRecordClick(
                pendingGoingPosition!!, selectedEntity!!
            )
        }
        // 顶部查看任务列表布局
        goingAdapter.addHeaderView(recordItemView)
        // This must run after addHeaderView, because the view was inflated with a null parent and
        // had no layout params to cast before that. The 15dp side margins inset the live-recording
        // row within the list.
        val layoutParams = recordItemView.layoutParams as LinearLayout.LayoutParams
        layoutParams.leftMargin = DensityUtil.dpToPx(15f).toInt()
        layoutParams.rightMargin = DensityUtil.dpToPx(15f).toInt()
        recordItemView.layoutParams = layoutParams
        // The row stays hidden until a recording time event calls showOngoingTaskHeader.
        recordItemView.visibility = View.GONE
        recordItemView.findViewById<ConstraintLayout>(R.id.clParent).setPadding(
            DensityUtil.dpToPx(14f).toInt(),
            0,
            DensityUtil.dpToPx(14f).toInt(),
            DensityUtil.dpToPx(10f).toInt()
        )
        rvOngoingTask.adapter = goingAdapter

        ((presenter as RecordPresenter?)!!).syncRecords()

        // Pull-to-refresh re-syncs the records, and finishRefresh later clears the spinner.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            (presenter as RecordPresenter?)!!.syncRecords()
        }
        // The ongoing section starts hidden until onGoingListLoaded or a recording event decides
        // whether to show it.
        setOngoingVisible(false)
        val ivToTop = findViewById<ImageView>(R.id.ivToTop)
        ivToTop.setOnSafeClickListener { rvMain.smoothScrollToPosition(0) }
        ivToTop.visibility = View.GONE
        // The back-to-top button appears once the list has moved at all. moveHeight estimates the
        // scrolled distance as the first visible position times that item's height, minus its top.
        // Position 0 with top -30 gives 30, so the button shows; position 0 with top 0 gives 0, so
        // it hides; position 2 with height 200 and top -50 gives 450.
        rvMain.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (rvMain.layoutManager != null) {
                    val manager = rvMain.layoutManager as LinearLayoutManager?
                    val firstPosition = manager!!.findFirstVisibleItemPosition()
                    val layoutManager = rvMain.layoutManager as LinearLayoutManager?
                    val firstVisibleItem = layoutManager!!.findViewByPosition(firstPosition)
                    val itemHeight = firstVisibleItem?.height ?: 0
                    val top = firstVisibleItem?.top ?: 0
                    val moveHeight = firstPosition * itemHeight - top
                    ivToTop.visibility = if (moveHeight > 0) View.VISIBLE else View.GONE
                }
            }
        })

        PreferenceStore.put("should_show_hotword_guide", false)
        if (HotwordGuideConfig.getShouldShowHotwordGuide()) {
            // The guide is posted 100 ms later on ivToTop's queue, so it appears after this setup
            // pass. Without the guide, the presenter loads its tip directly.
            ivToTop.postDelayed({ showHotwordGuide(this) }, 100)
        } else {
            (presenter as RecordPresenter?)!!.loadTip()
        }

        // Rebuilt from a fixed prefix and the current user token each time the data is
        // initialised.
        AsrConfig.sdkName = "IXBEVIO_" + AsrUtils.getCurrentUserToken()

        ((presenter as RecordPresenter?)!!).loadEvaluateInterval()
        ((presenter as RecordPresenter?)!!).loadEvaluateDuration()
        ((presenter as RecordPresenter?)!!).loadEvaluateWords()
        ((presenter as RecordPresenter?)!!).loadStopMultiplier()
        adjustIconWidths()

        val uploadManager = UploadManager.getInstance()
        // Called with a record id and a file path. The upload starts at once only when both
        // write-storage permission and overlay drawing are allowed. Otherwise a dialog asks the
        // user, and on confirm the upload starts inside the block given to
        // requestOverlayPermission.
        UploadManager.setUploadCallback { id: String, filePath: String ->
            if (EasyPermissions.hasPermissions(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) && AsrUtils.canDrawOverlays(this)
            ) {
                uploadManager.startUpload(filePath, id)
            } else {
                val tipDialog = TipDialog(this)
                    .setContent("提示", "检测到存在未完成的音频上传任务,是否继续上传?")
                tipDialog.listener = object : TipDialog.ButtonListener() {
                    override fun onConfirm(): Boolean {
                        requestOverlayPermission {
                                uploadManager.startUpload(
                                    filePath,
                                    id
                                )
                            }
                        return true
                    }
                }
                tipDialog.show()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onGoingListLoaded(goingList: MutableList<ConvertRecordEntity>) {
        // Replaces the ongoing rows, then recounts, adding one for a live recording.
        goingAdapter.setNewData(goingList)
        refreshOngoingCount()
    }

    @SuppressLint("SetTextI18n")
    override fun onRecentListLoaded(list: List<ConvertRecordEntity>) {
        // An empty list clears the adapter's rows. RecordsDeletedEvent passes the
        // adapter's own data here, already reduced.
        if (list.isEmpty()) {
            recordAdapter.setNewData(list)
            footerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            tvRecentTask.text = "近期记录"
        } else {
            recordAdapter.setNewData(list)
            // The title carries the count, so five records show 近期记录（5）; an empty list shows the
            // bare title.
            tvRecentTask.text = "近期记录（${list.size}）"
            footerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    override fun finishRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onRecordsUpdated(list: MutableList<out ConvertRecordEntity>) {
        // Status is copied into the entry of each list that matches both id and type; a list with
        // no match is left unchanged. Both adapters then redraw fully, because the positions of
        // the changed rows are not tracked.
        for (e in list) {
            val goingEntity = goingAdapter.data.firstOrNull { it.id == e.id && it.type == e.type }
            copyEntityStatus(goingEntity, e)
            val localEntity = recordAdapter.data.firstOrNull { it.id == e.id && it.type == e.type }
            copyEntityStatus(localEntity, e)
        }
        goingAdapter.notifyDataSetChanged()
        recordAdapter.notifyDataSetChanged()
    }

    override fun showVerifyCode(entity: EditorVerifyCodeEntity) {
        EditorTogetherDialog(this, entity).show()
    }

    /**
     * These accessors return the lazy row views; the first call inflates recordItemView.
     */
    fun getTvRecordTitleText(): TextView {
        return recordTitleView
    }

    fun getTvRecordInfo(): TextView {
        return recordInfoView
    }

    @SuppressLint("SetTextI18n")
    private fun showOngoingTaskHeader() {
        recordItemView.visibility = View.VISIBLE
        // Type and name come from AudioRecordController while it is recording, otherwise from
        // SpeechRecorder. The click handler repeats the isRecording check at tap time but uses the
        // type captured here.
        val recordType = if (AudioRecordController.getInstance().isRecording) {
            AudioRecordController.getInstance().recordType
        } else {
            SpeechRecorder.getInstance().recordType
        }

        val name = if (AudioRecordController.getInstance().isRecording) {
            AudioRecordController.getInstance().recordName
        } else {
            SpeechRecorder.getInstance().voiceName
        }
        recordItemView.setOnSafeClickListener {
            if (AudioRecordController.getInstance().isRecording) {
                RecordTingJianActivity.start(this, recordType)
            } else {
                RecordActivity.start(this, recordType)
            }
        }
        setOngoingVisible(true)
        // The live row is counted on top of the server list, so two ongoing tasks show 进行中的任务（3）.
        val size = goingAdapter.data.size + 1
        tvGoingTask.text = "进行中的任务（$size）"
        getTvRecordTitleText().text = name
    }

    @SuppressLint("SetTextI18n")
    private fun refreshOngoingCount() {
        val data = goingAdapter.data
        // While a floating recording runs, the section always shows and the count includes it.
        // Otherwise the section hides only when the list is empty: zero tasks hides it, one task
        // shows 进行中的任务（1）.
        if (FloatingViewHelp.get().isRecording) {

            val size = data.size + 1
            tvGoingTask.text = "进行中的任务（$size）"
            setOngoingVisible(true)
        } else {
            tvGoingTask.text = "进行中的任务（${data.size}）"
            if (data.isEmpty()) {
                setOngoingVisible(false)
            } else {
                setOngoingVisible(true)
            }
        }
    }

    override fun onRecordStateChanged(event: RecordTimeEvent) {
        // Acts only while FloatingViewHelp reports a recording, so later events leave the row as
        // it was until a ListUpdateEvent hides it.
        if (FloatingViewHelp.get().isRecording) {
            showOngoingTaskHeader()
            val duration = if (AudioRecordController.getInstance().isRecording) {
                AudioRecordController.getInstance().getElapsedSeconds()
            } else {
                SpeechRecorder.getInstance().durationSeconds
            }
            // The duration is divided by 1000 before formatDurationHms, so 90000 becomes 90.
            val elapse = AsrUtils.formatDurationHms(duration / 1000)
            // Event type 0 shows the red recording label; every other type shows the gray paused
            // label.
            if (event.type == 0) {
                getTvRecordInfo().setTextColor(colorRed)
                getTvRecordInfo().text = "正在录音 $elapse"
            } else {
                getTvRecordInfo().setTextColor(colorGray)
                getTvRecordInfo().text = "已暂停 $elapse"
            }
        }
    }

    private fun setOngoingVisible(visible: Boolean) {
        // The list and its title are always shown or hidden together.
        rvOngoingTask.visibility = if (visible) View.VISIBLE else View.GONE
        tvGoingTask.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showError(throwable: Throwable) {
        ToastUtil.show(throwable.message, Gravity.CENTER)
    }

    override fun onImportSuccess() {
        ToastUtil.show("导入成功,请查看最新记录", Gravity.CENTER)
        EventBusUtils.post(ImportSuccessEvent())
    }

    override fun openCurrentRecording() {
        // Opens whichever recorder is active, preferring AudioRecordController; in every other
        // case SpeechRecorder's record type is used.
        if (AudioRecordController.getInstance().isRecording) {
            RecordTingJianActivity.start(this, AudioRecordController.getInstance().recordType)
            return
        }
        RecordActivity.start(this, SpeechRecorder.getInstance().recordType)
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ListUpdateEvent) {
        // Hides the live row and recounts without adding one for it, unlike refreshOngoingCount.
        recordItemView.visibility = View.GONE
        setOngoingVisible(goingAdapter.data.isNotEmpty())
        tvGoingTask.text = "进行中的任务（${goingAdapter.data.size}）"
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RecordTimeEvent) {
        onRecordStateChanged(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshStartEvent) {
        // The spinner is shown before syncing, and finishRefresh turns it off.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
        (presenter as RecordPresenter?)!!.syncRecords()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNameEvent(event: SaveEvent) {
        // With no id the entry is found by appFileId, otherwise by id alone. Only the ongoing list
        // is searched, and no match changes nothing.
        val entity = if (event.id.isNullOrEmpty()) {
            val index =
                goingAdapter.data.indexOfFirst { it.appFileID == event.appFileId }
            if (index != -1) goingAdapter.data[index] else null
        } else {
            val index = goingAdapter.data.indexOfFirst { it.id == event.id }
            if (index != -1) goingAdapter.data[index] else null
        }

        entity?.let {
            it.voiceName = event.newName
            // Content is replaced only when the event carries non-empty text.
            if (event.content.isNullOrEmpty().not()) {
                it.content = event.content
            }
            val index = goingAdapter.data.indexOf(it)
            // Adapter positions include the header row, so the data index is offset: index 2 with
            // one header notifies position 3.
            goingAdapter.notifyItemChanged(index + goingAdapter.headerLayoutCount)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDispatchStateChanged(event: RecordUpdateEvent) {
        val index: Int = goingAdapter.data.indexOfFirst { it.id == event.record.id }
        // dispatchState 0 removes the entry if it is present. A known entry with any other state
        // is updated in place and returns early, since the count does not change. An unknown entry
        // is inserted at the top and the count is refreshed.
        if (event.record.dispatchState == 0) {
            if (index < 0) return
            goingAdapter.removeAt(index)
        } else if (index >= 0) {
            val tmpEntity: ConvertRecordEntity = goingAdapter.data[index]
            tmpEntity.dispatchState = event.record.dispatchState
            tmpEntity.editDelFlag = event.record.editDelFlag
            tmpEntity.editFlag = event.record.editFlag
            tmpEntity.statusFlag = event.record.statusFlag
            goingAdapter.notifyItemChanged(index + goingAdapter.headerLayoutCount)
            return
        } else {
            goingAdapter.addData(0, event.record)
        }
        refreshOngoingCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEvent) {
        (presenter as RecordPresenter?)!!.syncRecords()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateConvertRecordVoiceStatus(event: VoiceStatusUpdateEvent) {
        throw NullPointerException()
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSecondTranslateStatusChanged(event: SecondTranslateEvent) {
        val status = event.status
        // Second-translation status applies only to type 0 entries in either list, and content is
        // overwritten only when the status carries some.
        val goingEntity = goingAdapter.data.firstOrNull { it.id == status.id && it.type == 0 }
        copyEntityStatus(goingEntity, status)
        goingEntity?.let {
            it.checkFlag = status.checkFlag
            status.content?.let { s -> it.content = s }
            goingAdapter.notifyDataSetChanged()
        }

        val localEntity = recordAdapter.data.firstOrNull { it.id == status.id && it.type == 0 }
        copyEntityStatus(localEntity, status)
        localEntity?.let {
            it.checkFlag = status.checkFlag
            status.content?.let { s -> it.content = s }
            recordAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Type 1 entries take voiceStatus and all others take checkStatus; a null entity is ignored.
     */
    private fun copyEntityStatus(entity: ConvertRecordEntity?, event: ConvertRecordEntity) {
        entity?.apply {
            if (type == 1) voiceStatus = event.voiceStatus
            else checkStatus = event.checkStatus
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RecordDeleteEvent) {
        // The same id-then-appFileId lookup removes the record from both lists.
        removeEntityByIds(goingAdapter, event.id, event.appFileId)
        removeEntityByIds(recordAdapter, event.id, event.appFileId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RecordsDeletedEvent) {
        // Rows are removed straight from the data list without per-item notifications; the
        // onRecentListLoaded call afterwards resets the adapter and updates the title, footer and
        // placeholder.
        for (entity in event.items) {
            val index = findEntityIndex(recordAdapter, entity.id, entity.appFileID)
            if (index != -1) {
                recordAdapter.data.removeAt(index)
                "删除录音：" + entity.voiceName
            }
        }
        onRecentListLoaded(recordAdapter.data)
    }

    private fun removeEntityByIds(
        adapter: AstRecordAdapter,
        id: String?,
        appFileId: String?
    ) {
        val ix = findEntityIndex(adapter, id, appFileId)
        if (ix != -1) adapter.removeAt(ix)
    }

    private fun findEntityIndex(
        adapter: AstRecordAdapter,
        id: String?,
        appFileId: String?
    ): Int {
        // looks up by id if present, else by appFileID; -1 when not found
        if (id.isNullOrEmpty().not()) {
            // When id is non-empty only ids are compared, even if none matches and appFileId is
            // also given. appFileId is consulted only when id is null or empty, and the first
            // match wins.
            adapter.data.forEachIndexed { i, it ->
                if (id == it.id) {
                    return i
                }
            }
        } else if (appFileId.isNullOrEmpty().not()) {
            adapter.data.forEachIndexed { i, it ->
                if (appFileId == it.appFileID) {
                    return i
                }
            }
        }
        return -1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecentAudioRecordListUpdate(event: ImportSuccessEvent) {
        // Shows the spinner and re-syncs, the same way as RefreshStartEvent.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
        (presenter as RecordPresenter?)!!.syncRecords()
    }

    @SuppressLint("SetTextI18n")
    override fun onRecentChanged() {
        // Recomputes the recent-list title and footers from the current adapter data, without
        // reloading.
        if (recordAdapter.data.isEmpty()) {
            footerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            tvRecentTask.text = "近期记录"
        } else {
            tvRecentTask.text = "近期记录（${recordAdapter.data.size}）"
            footerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    override fun onPopupRequested() {
        // Marks a popup as wanted so that onStart asks again, then asks now.
        pendingPopupRequest = 1
        requestPopupInfo()
    }

    override fun showStayToast(text: String, useAiTips: Boolean) {
        // Shown only in offline mode; in all other modes the call does nothing.
        if (!AsrUtils.isOfflineMode()) return
        // The popup is built once with the first text; later calls reuse it without passing their
        // text.
        if (sourcePopup == null) {
            sourcePopup = StayToastPopup(this, text)
        }
        if (!sourcePopup!!.isShowing) {
            // Anchored to the decor view. The state is assigned on every call, whether or not the
            // popup was already showing.
            sourcePopup!!.showAsDropDown(window.decorView)
        }
        sourcePopup!!.state = object : StayToastPopup.StayToastState() {}
    }

    override fun onStart() {
        super.onStart()
        if (pendingPopupRequest > 0) {
            requestPopupInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter callback is registered on every resume, for premium users only.
        if (AsrUtils.isPremiumUser()) {
            (presenter as RecordPresenter?)!!.registerCallback()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (presenter as RecordPresenter?)!!.release()
        UploadManager.release(UploadManager.getInstance())
        // The menu is dismissed so its window is not left attached to a destroyed activity.
        if (moreMenuWindow != null && moreMenuWindow!!.isShowing) {
            moreMenuWindow?.dismiss()
            moreMenuWindow = null
        }
    }

    override fun onBackPressed() {
        // With an upload pending, back asks for confirmation and the dialog's callback finishes
        // the activity; otherwise normal back handling runs.
        if (UploadManager.getInstance().hasPendingUpload()) {
            val dialog = AstDeleteConfirmDialog(this@AstMainActivity) { finish() }
            dialog.widthRatio = 0.9f
            dialog.bold = true
            dialog.textColor = R.color.color_666666
            dialog.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.message = getString(R.string.ast_audio_reporting_tip_desc)
            dialog.subMessage = getString(R.string.ast_audio_reporting_tip_title)
            dialog.show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key-down is routed to onBackPressed and consumed, so the upload confirmation
        // also covers the hardware key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewFlagChangedEvent(event: UpdateEvent) {
        // A result from the ongoing list takes precedence over one from the recent list. When both
        // are null the handler returns without calling the presenter.
        val goingEntity: ConvertRecordEntity? = markRecordRead(goingAdapter, event)
        val recentEntity: ConvertRecordEntity? = markRecordRead(recordAdapter, event)
        val globalEntity: ConvertRecordEntity = goingEntity ?: recentEntity ?: return
        (presenter as RecordPresenter?)!!.clearNewFlag(globalEntity)
    }

    override fun showPopup(popupInfo: PopupInfoEntity, eventName: String) {
        // Each call builds a new dialog and replaces the stored reference. The popup is reported
        // as opened only when the dialog is actually shown.
        val popupDialog = PopupDialog(context, popupInfo, "你说我记", "voice", eventName)
        popupDialog.actionListener = object : PopupDialog.ActionListener() {
            override fun onAction(
                popAction: Int,
                webTitle: String,
                url: String,
                modelName: String,
                classNameStr: String,
                jsonString: String
            ) {
                super.onAction(popAction, webTitle, url, modelName, classNameStr, jsonString)
            }
        }
        popupRecordDialog = popupDialog
        if (!popupRecordDialog!!.isShowing) {
            popupRecordDialog!!.show()
            reportPopupShown(popupInfo, eventName)
        }
    }

    override fun reportPopupShown(popupInfo: PopupInfoEntity, eventName: String) {
        // The report carries the page event, the open sub-event and the popup's config id.
        val request = ReportPopupRecordRequest()
        request.event = eventName
        request.sonEvent = AppPopupEvent.APP_POPUP_OPEN.type
        request.appPopupConfigId = popupInfo.appPopupConfigId
        ((presenter as RecordPresenter?)!!).reportPopupRecord(request, popupInfo)
    }

    fun requestPopupInfo() {
        // A popup already on screen blocks new requests, so repeated onStart calls do not stack
        // dialogs.
        if (popupRecordDialog != null && popupRecordDialog!!.isShowing) {
            return
        }
        val request = PopupInfoRequest()
        request.event = PopupPage.APP_POPUP_ZYYZL_INDEX.value
        (presenter as RecordPresenter?)!!.showPopup(request)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Same path extraction as initViews, for an activity that is already running.
        var path: String? = null
        val uri = PdfAudioCombiner.get(this).parseIntent(intent)
        if (!TextUtils.isEmpty(uri)) {
            path = uri
        } else if (intent != null) {
            path = intent.getStringExtra("path")
        }
        dataString = path
        if (TextUtils.isEmpty(dataString)) {
            return
        }
        if (checkSdcardPermission()) {
            importFromIntentPath()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        // requestCodeRetry comes from tapping an ongoing record, and the saved position and entity
        // reopen it. Code 102 comes from checkSdcardPermission and resumes the import.
        if (requestCode == requestCodeRetry) {
            openRecordByType(
                this@AstMainActivity,
                pendingGoingPosition!!,
                selectedEntity!!
            )
        } else if (requestCode == 102) {
            importFromIntentPath()
        }
    }

    override fun onPermissionsDenied(
        requestCode: Int, perms: MutableList<String>
    ) {
        super.onPermissionsDenied(requestCode, perms)
        // A denial for either request code goes through goToAppSettingsIfDenied with the denied
        // permissions.
        if (requestCode == requestCodeRetry || requestCode == 102) {
            goToAppSettingsIfDenied(
                this,
                perms
            )
        }
    }

    private fun showMoreMenu() {
        // In the dark theme the icon opens the VIP time dialog instead of the menu.
        if (AsrUtils.isDarkTheme()) {
            VipTimeDialog(context, "999+小时26分钟", "05/31/2024").show()
            return
        }
        // The window is built once and cached, so item visibility is decided at creation and not
        // rechecked on later opens.
        if (moreMenuWindow == null) {
            val popupView =
                LayoutInflater.from(this).inflate(R.layout.popup_ast_main, null)
            val tvExport = popupView.findViewById<TextView>(R.id.tv_export)
            val tvSuggest = popupView.findViewById<TextView>(R.id.tv_suggest)
            val tvFeedback = popupView.findViewById<TextView>(R.id.tv_feedback)
            val viewLine = popupView.findViewById<View>(R.id.view_line)
            val viewLine2 = popupView.findViewById<View>(R.id.view_line2)
            // Suggest needs speech enabled and export needs offline mode; feedback and the second
            // divider are always hidden.
            if (!AsrUtils.isSpeechEnabled()) {
                tvSuggest.visibility = View.GONE
            }
            if (!AsrUtils.isOfflineMode()) {
                tvExport.visibility = View.GONE
                viewLine.visibility = View.GONE
            }
            AsrUtils.isRecordingPaused()
            tvFeedback.visibility = View.GONE
            viewLine2.visibility = View.GONE
            // 140dp wide. The transparent background together with the focusable and
            // outside-touchable flags lets a tap outside close the menu.
            val popupWidth = ScreenUtils.dpToPx(this, 140f)
            moreMenuWindow = PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            moreMenuWindow?.setBackgroundDrawable(resources.getDrawable(android.R.color.transparent))
            moreMenuWindow?.isFocusable = true
            moreMenuWindow?.isOutsideTouchable = true
            tvExport.setOnSafeClickListener {
                moreMenuWindow?.dismiss()
                (presenter as RecordPresenter?)!!.showContent()
            }

            tvSuggest.setOnSafeClickListener {
                AstSuggestActivity.start(this)
                moreMenuWindow?.dismiss()
            }

            tvFeedback.setOnClickListener {
                AstNavigation.openFeedbackCenter(this, "你说我记")
                moreMenuWindow?.dismiss()
            }
        }
        moreMenuWindow?.showAsDropDown(findViewById<ImageView>(R.id.ivMore))
    }

    override fun initPresenter() {
        // Three entries open the dispatch list with types 1, 2 and 3.
        llDispatch.setOnSafeClickListener {
            AstDispatchListActivity.Launcher.start(this, 1)
        }
        llAiOrder.setOnSafeClickListener {
            AstDispatchListActivity.Launcher.start(this, 2)
        }
        llAiNote.setOnSafeClickListener {
            AstDispatchListActivity.Launcher.start(this, 3)
        }
        llHotWord.setOnSafeClickListener {
            AstSuggestActivity.start(this)
        }
        // The dispatch entry and its spacer are hidden unless login is required.
        if (!AsrUtils.isLoginRequired()) {
            spaceDispatch.visibility = View.GONE
            llDispatch.visibility = View.GONE
        }

        // When operations are hidden, both llOperation and the collapsible llIcu2 block go away.
        if (AppConfig3.isOperationHidden()) {
            llOperation.visibility = View.GONE
            llIcu2.visibility = View.GONE
        }
    }

    override fun createRecordAdapter(): AstRecordAdapter {
        // The main list's adapter takes argument 1, while the ongoing list's adapter takes 0.
        return AstRecordAdapter(1)
    }

    private fun handleRecordClick(pendingPosition: Int, record: ConvertRecordEntity) {
        // Opening a record needs the storage permissions. Without them, a dialog with
        // requestCodeRetry asks for them, and the grant comes back to onPermissionsGranted, which
        // uses the stored position and entity.
        if (EasyPermissions.hasPermissions(context, *PermissionConstants.STORAGE_PERMISSIONS)) {
            openRecordByType(this, pendingPosition, record)
        } else {
            val applyDialog = PermissionApplyDialog(context, requestCodeRetry)
                .setTitleRes(R.string.permission_request_sdcard)
                .setContent(R.string.permission_read_sdcard)
            applyDialog.nextListener = View.OnClickListener {
                ResourceUtils.getRationaleText(R.string.sdcard)
                PermissionHelper2.requestPermissions2(
                    this@AstMainActivity,
                    requestCodeRetry,
                    *PermissionConstants.STORAGE_PERMISSIONS
                )
            }
            applyDialog.show()
        }
    }

    private fun importFromIntentPath() {
        val path = dataString ?: return
        val name = path.split("/").lastOrNull() ?: return
        if (path.startsWith("content://")) {
            showImportConfirm(name) { ImportHelper.importFromUri(this@AstMainActivity, Uri.parse(dataString), this@AstMainActivity) }
        } else {
            val mFile = PdfAudioCombiner.get(context).resolve(File(path))
            if (mFile == null) {
                showError(Throwable("请选择符合规格的音频文件，详情请查看外部音频导入规则"))
                return
            }
            showImportConfirm(name) { ImportHelper.importAudioFile(this@AstMainActivity, mFile, this@AstMainActivity) }
        }
    }

    private fun showImportConfirm(name: String, action: () -> Unit) {
        try {
            // Dismissing the previous dialog keeps only one import confirmation on screen.
            // Exceptions while building or showing it are printed and swallowed.
            if (alertDialog != null) {
                alertDialog!!.dismiss()
            }
            alertDialog = TipDialog(this)
                .setContent("提示", "您确定要导入“${AudioFile.formatName(name)}”这个音频吗？")
            alertDialog!!.listener = object : TipDialog.ButtonListener() {
                override fun onConfirm(): Boolean {
                    // The import runs only on confirm. Success arrives through onImportSuccess,
                    // which posts ImportSuccessEvent, and that event triggers a re-sync.
                    action()
                    return true
                }
            }
            alertDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun renameEvent(event: AstRenameEvent) {
        // Only the ongoing list is renamed, and its notify position is offset by the header count.
        val itemAdapterInfo = findRecordItem(goingAdapter, event.id, event.appFileID)
        if (itemAdapterInfo != null) {
            itemAdapterInfo.item.voiceName = event.newName
            goingAdapter.notifyItemChanged(itemAdapterInfo.index + goingAdapter.headerLayoutCount)
        }
    }

    companion object {
        @JvmStatic
        fun startMain(context: Context) {
            context.startActivity(Intent(context, AstMainActivity::class.java))
        }

        fun openRecordByType(
            activity: Context,
            index: Int,
            entity: ConvertRecordEntity
        ) {
            // A record whose dispatch is running or has failed opens the dispatch page, whatever
            // its type.
            if (DispatchManager.isDispatching(entity.appFileID) || DispatchManager.isDispatchFailed(entity.appFileID)) {
                AstNavigation.openAstDispatch(activity, entity)
                return
            }
            // recordType 1 opens the result page, 2 the automatic import page and 3 quick input;
            // any other value shows an unsupported-type toast.
            if (entity.recordType == 1) {
                AstNavigation.openAstResult(activity, entity, index)
            } else if (entity.recordType == 2) {
                AstNavigation.openImportAudioAutomatic(
                    activity, entity, index, false
                )
            } else if (entity.recordType == 3) {
                VoiceQuickInputActivity.start(activity, entity.id)
            } else {
                ToastUtil.show("不支持的类型")
            }
        }

        private fun showHotwordGuide(activity: AstMainActivity) {

            // With speech enabled, the hotword guide popup opens; its action opens the suggestion
            // page, and dismissing it restores the window and loads the tip. Without speech,
            // offline mode loads the tip, and every other case requests popup info and sets the
            // flag that makes onStart repeat the request.
            if (AsrUtils.isSpeechEnabled()) {

                val thisApply = HotwordGuidePopup(activity) { openSuggestPage(activity) }

                thisApply.setOnDismissListener { dismissHotwordGuide(thisApply, activity) }

                thisApply.showAsDropDown(activity.window.decorView)

                return
            }

            if (AsrUtils.isOfflineMode()) {
                (activity.presenter as RecordPresenter?)!!.loadTip()
            } else {
                activity.pendingPopupRequest = 1
                activity.requestPopupInfo()
            }
        }

        private fun dismissHotwordGuide(thisApply: HotwordGuidePopup, activity: AstMainActivity) {

            // Window alpha is set back to 1, so the screen is fully opaque once the guide closes.
            val params = thisApply.activity.window.attributes

            params.alpha = 1f

            thisApply.activity.window.attributes = params

            // The guide preference is written false before the tip loads.
            PreferenceStore.put("should_show_hotword_guide", false)

            (activity.presenter as RecordPresenter?)!!.loadTip()
        }

        private fun openSuggestPage(activity: AstMainActivity) {
            AstSuggestActivity.start(activity)
        }
    }
}
