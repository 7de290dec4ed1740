/*
 * Runs a voice quick-note screen: the user dictates text into a content editor through speech
 * recognition, edits a title, undoes edits, picks a language, and saves or exports the note. The
 * activity is the VoiceQuickView for a VoiceQuickPresenter, which holds the recording flags, the
 * undo list (contentItems) and the recognition buffer, while the activity turns touches, text
 * edits, focus and keyboard changes into presenter calls. A touch on the input bar goes through
 * startRecordingIfAllowed, then permission and network checks, then
 * presenter.checkAvailableDuration, and finally reaches onVoiceDurationAvailable, which calls
 * SdkBridge.startRecognition. Back and export set the mExit or mExport flag before saveVoiceQuick,
 * and onSaveSuccess and onSaveFailed read those flags to export or finish. initPresenter has to
 * run before any of this, because it creates the entity and wires every listener.
 */
package com.evledex.asrsdk.ui.voicequickinput

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Vibrator
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import ixbevio.BaseTitleActivity
import ixbevio.PermissionConstants
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.VoiceQuickEntity
import com.evledex.asrsdk.bean.VoiceQuickResultRequectEntity
import com.evledex.asrsdk.bean.ast.AstAvailableDurationVo
import com.evledex.asrsdk.bean.ast.IconItem
import com.evledex.asrsdk.bean.ast.ShareWithEmail
import com.evledex.asrsdk.ui.voicequickinput.widgets.ActionEditText2
import unnamed.AppConfig3
import unnamed.ApiClient
import unnamed.AsrUtils
import unnamed.CircularSelectDialog
import unnamed.ContentItem
import unnamed.DensityUtil
import unnamed.FileUtil2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import unnamed.LanguagePopup
import unnamed.NetReceiverUtils
import unnamed.StoragePaths
import unnamed.PermissionApplyDialog
import unnamed.PermissionHelper2
import pub.devrel.easypermissions.EasyPermissions
import unnamed.Presenter
import unnamed.ResourceUtils
import unnamed.ScreenUtils
import unnamed.SdkBridge
import unnamed.SendEmailDialog
import unnamed.ToastUtil
import unnamed.VoiceQuickPresenter
import unnamed.VoiceQuickView

/**
 * Serves as its own TextWatcher and focus listener for both editors, and as the EasyPermissions
 * callback target for the audio (104) and storage (102) request codes.
 */
class VoiceQuickInputActivity : BaseTitleActivity<VoiceQuickPresenter>(),TextWatcher, View.OnFocusChangeListener,VoiceQuickView,EasyPermissions.PermissionCallbacks{
    /**
     * Every view field is a lazy findViewById, resolved on first access, so none of them may be
     * read before the layout has been inflated by the base class.
     */
    private val etContent by lazy { findViewById<ActionEditText2>(R.id.etContent) }
    private val etRecordTitle by lazy { findViewById<android.widget.EditText>(R.id.etRecordTitle) }
    private val ivSwitch by lazy { findViewById<android.widget.ImageView>(R.id.ivSwitch) }
    private val iv_recording_center by lazy { findViewById<android.widget.ImageView>(R.id.iv_recording_center) }
    private val iv_recording_left by lazy { findViewById<android.widget.ImageView>(R.id.iv_recording_left) }
    private val iv_recording_right by lazy { findViewById<android.widget.ImageView>(R.id.iv_recording_right) }
    private val llBottom by lazy { findViewById<android.view.View>(R.id.llBottom) }
    private val llContent by lazy { findViewById<ActionConstraintLayout>(R.id.llContent) }
    private val llInput by lazy { findViewById<LinearLayout>(R.id.llInput) }
    private val llLang by lazy { findViewById<android.view.View>(R.id.llLang) }
    private val llLastUpdateTime by lazy { findViewById<android.view.View>(R.id.llLastUpdateTime) }
    private val mask_view by lazy { findViewById<android.view.View>(R.id.mask_view) }
    private val rlBottom by lazy { findViewById<android.view.View>(R.id.rlBottom) }
    private val rl_recording by lazy { findViewById<android.view.View>(R.id.rl_recording) }
    private val tvClickEnd by lazy { findViewById<android.widget.TextView>(R.id.tvClickEnd) }
    private val tvComplete by lazy { findViewById<android.widget.TextView>(R.id.tvComplete) }
    private val tvLang by lazy { findViewById<android.widget.TextView>(R.id.tvLang) }
    private val tvLastUpdateTime by lazy { findViewById<android.widget.TextView>(R.id.tvLastUpdateTime) }
    private val tvWithdraw by lazy { findViewById<android.widget.TextView>(R.id.tvWithdraw) }
    private val tv_loose_the_end by lazy { findViewById<android.widget.TextView>(R.id.tv_loose_the_end) }
    private val tv_wave by lazy { findViewById<com.evledex.asrsdk.ui.WaveTextView>(R.id.tv_wave) }
    private val tvInput by lazy { findViewById<android.widget.TextView>(R.id.tvInput) }
    private val clInput by lazy { findViewById<ActionConstraintLayout>(R.id.clInput) }
    companion object{
        /**
         * A null dataId starts a new note. Otherwise the id travels under "KEY_DATA", and
         * initPresenter uses it to request the saved record. The bridge is initialised and
         * switched to Chinese before the activity starts.
         */
        fun start(
            context: Context,   dataId:String?
        ) {
            SdkBridge.init(null)
            SdkBridge.useChinese()
            val intent = Intent(context, VoiceQuickInputActivity::class.java)
            if (dataId != null) {
                intent.putExtra("KEY_DATA", dataId)
            }
            context.startActivity(intent)
        }
    }
    /**
     * Last touch point, made by adding llInput's left/top to the event's local coordinates, so it
     * is in llInput's parent space. switchRecordingView uses it as the centre of the wave
     * gradient.
     */
    private var mX = 0f
    private var mY = 0f
    /**
     * Language code set by showLanguage. saveVoiceQuick maps it to the numeric lan field, and the
     * initial empty value maps to 3.
     */
    private var mLan: String = ""
    /**
     * Pixel threshold: the visible frame must shrink by more than this before the keyboard counts
     * as open, so small frame changes are ignored.
     */
    private val mKeyboardHeightLimit = 200
    /**
     * Set only by onBackPressed. It makes the save paths and onSaveFailed call finish.
     */
    private var mExit = false
    /**
     * Set just before an export save. onSaveSuccess checks and clears it, and an empty-text save
     * or a failed save also clear it so a later export can try again.
     */
    private var mExport = false
    /**
     * One-shot guard: beforeTextChanged resets it on every call, so it suppresses exactly one undo
     * snapshot, the one caused by applyOperation's setText.
     */
    private var skipTextChange = false
    var isKeyboardActive = false
    /**
     * Visible frame height from the first layout pass, taken as the keyboard-closed baseline.
     */
    var normalHeight = 0
    private var mActivity: Activity? = null
    private var keyboardHeight = 0
    private lateinit var vibrator: Vibrator
    private var exportDialog: SendEmailDialog? = null
    /**
     * Despite the name, holds the time the recording-switch animation ends (now + 900 ms).
     * onVoiceDurationAvailable ignores starts that come within 450 ms of it.
     */
    private var animStartTime = 0L
    private var receiver: BroadcastReceiver? = null
    /**
     * Down time in tap mode. An up within 300 ms of it counts as a tap that starts recording.
     */
    private var mLastTouchTime = 0L
    /**
     * Time of the last mode switch, used to throttle onSwitchClick to one toggle per 3500 ms.
     */
    private var mLastSwitchTime = 0L
    /**
     * True only while a finger is held down in hold mode. It is checked again when the async
     * duration check returns, so a release before then cancels the start.
     */
    private var mHoldPressed = false
    /**
     * Cleared and set by onNetworkChanged. startRecordingIfAllowed shows the network error instead
     * of starting when it is false.
     */
    private var mNetConnection = true//当前网络是否可用
    /**
     * Written by the presenter through setNetAvailable and reset to true when the network comes
     * back. onNetworkChanged shows the error toast only while it is false.
     */
    private var mNetDisConnection = true
    var cachedText = ""

    override fun getTitleLayoutId() = R.layout.asr_activity_voice_quick_input

    override fun getLayoutId() = 0

    override fun initData() {}

    override fun createPresenter(): VoiceQuickPresenter {
        return VoiceQuickPresenter(this)
    }


    /**
     * Built on first tap of the language row. Its listener forwards the chosen language to
     * presenter.setLanguage.
     */
    val languagePopupDialog: LanguagePopup by lazy { LanguagePopup(context).apply {
        listener = LanguageListener()
    } }

    /**
     * Installed in initPresenter: the title gets this filter followed by a 24-character length
     * filter, and the content gets filterContent alone.
     */
    private val filterTitle = TitleInputFilter()
    private val filterContent = ContentInputFilter()
    override fun getContentText(): String {
        return etContent.content
    }

    override fun getInputView(): TextView {
        return tvInput
    }

    override fun resetContentColor() {
        etContent.setTextColor(ContextCompat.getColor(context, R.color.color_voice_input_content))
    }

    override fun getInputLayout(): LinearLayout {
        return llInput
    }

    override fun getContentEdit(): ActionEditText2 {
        return etContent
    }

    override fun getCompleteView(): TextView {
        return tvComplete
    }

    /**
     * The switch icon is hidden when recording starts, so it is made visible again before the
     * presenter stops recording.
     */
    override fun stopRecording() {//录音中点击
        ivSwitch.visibility = View.VISIBLE
        val mPresenter = getPresenter() as VoiceQuickPresenter
        mPresenter.stopRecording()
    }

    override fun showLoadingDialog() {
        super.showLoadingDialog()
    }

    override fun dismissLoading() {
        super.hideLoadingDialog()
    }

    override fun resetView() {}

    /**
     * Clears the export flag so a later export can retry. When leaving via back, it finishes
     * anyway so a failed save does not keep the user on the screen.
     */
    override fun onSaveFailed(msg: String) {
        if (mExport) mExport = false
        if (mExit) finish()
    }

    /**
     * Height comes in dp: 70 is used while the keyboard is open and 90 otherwise. The mic image is
     * centred only while recording in hold mode (pressMode 1); in every other case it sits at the
     * top with an 11 dp margin.
     */
    override fun setBottomViewHeight(num: Int) {
        if (rlBottom != null) {
            rlBottom.layoutParams = rlBottom?.layoutParams?.apply {
                height = DensityUtil.dp2px(num.toFloat())
            }
        }
        val presenter = getPresenter() as VoiceQuickPresenter
        var params: LinearLayout.LayoutParams?
        if (presenter.recording && presenter.pressMode == 1) {//居中
            params = iv_recording_center.layoutParams as LinearLayout.LayoutParams
            params.gravity = Gravity.CENTER
            iv_recording_center.layoutParams = params
        } else {//默认居上
            params = iv_recording_center.layoutParams as LinearLayout.LayoutParams
            params.gravity = Gravity.CENTER_HORIZONTAL
            params.topMargin = DensityUtil.dp2px(11f)
            iv_recording_center.layoutParams = params
        }
    }

    override fun setNetAvailable(available: Boolean) {
        mNetDisConnection = available
    }

    override fun getLooseEndView(): TextView {
        return tv_loose_the_end
    }

    /**
     * Undo restore. skipTextChange is raised first because setText fires beforeTextChanged, which
     * would otherwise push the restored text back onto the undo list. setSelection throws if the
     * cursor exceeds the restored text length.
     */
    override fun applyOperation(operation: ContentItem) {
        skipTextChange = true
        etContent.setText(operation.text)
        etContent.setSelection(operation.cursor)
    }


    /**
     * This setText is not guarded by skipTextChange, so when not recording, the previous text
     * becomes an undo entry through beforeTextChanged. The same index is given to markPosition.
     */
    override fun showContent(content: SpannableStringBuilder, selection: Int) {
        etContent.setText(content)
        etContent.setSelection(selection)
        etContent.markPosition(selection)
    }

    override fun getVibrator(): Vibrator {
        return vibrator
    }

    override fun getCursorIndex(): Int {
        return etContent.selectionStart
    }

    /**
     * Returns the animation end time stored by switchRecordingView, not its start.
     */
    override fun getAnimEndTime(): Long {
        return animStartTime
    }

    override fun getSwitchView(): ImageView {
        return ivSwitch
    }

    /**
     * Enabled only when the button still shows the literal done label and the trimmed content is
     * non-empty. Content of "  " trims to "" and disables it, and onVoiceDurationAvailable blanks
     * the label so the button stays disabled while recording.
     */
    override fun updateCompleteState() {
        val text = etContent.content.trim()

        if (tvComplete.text.toString() == "完成" && text.isNotEmpty()) {
            tvComplete.isEnabled = true
            tvComplete.setTextColor(ContextCompat.getColor(context, R.color.color_voice_edit_content_control_btn))
        } else {
            tvComplete.isEnabled = false
            tvComplete.setTextColor(ContextCompat.getColor(context, R.color.color_voice_edit_content_control_btn_disable))
        }
    }

    /**
     * Keeps the enabled state and the text colour in step, so a disabled withdraw button always
     * shows the disabled colour.
     */
    override fun setWithdrawEnabled(enable: Boolean) {
        tvWithdraw.isEnabled = enable
        tvWithdraw.setTextColor(
            ContextCompat.getColor(
                this, if (enable) {
                    R.color.color_voice_edit_content_control_btn
                } else {
                    R.color.color_voice_edit_content_control_btn_disable
                }
            )
        )
    }

    override fun setInputEnabled(enabled: Boolean) {
        etContent.isCursorVisible = enabled
        clInput.setEnable(enabled)
    }

    /**
     * While recording in hold mode, llContent is locked, and the wait background is used only when
     * tipText equals the wait text passed by onVoiceDurationAvailable. preserveCursor marks the
     * current selection end; otherwise the mark is cleared. When recording stops, the bottom
     * height goes back to 70 or 90 depending on the keyboard.
     */
    override fun setRecordingState(
        isRecording: Boolean,
        tipText: String,
        defaultText: String,
        preserveCursor: Boolean
    ) {
        if (isRecording) {
            if ((getPresenter() as VoiceQuickPresenter).pressMode == 1) {
                llContent.setEnable(false)
            }
            if ("请稍候" == tipText) {
                tvInput.setBackgroundResource(R.drawable.bg_btn_voice_input_ast_plz_wait)
            } else {
                tvInput.setBackgroundResource(R.drawable.bg_btn_voice_input_ast)
            }
            tvInput.text = tipText
            mask_view.visibility = View.VISIBLE
        } else {
            if ((getPresenter() as VoiceQuickPresenter).pressMode == 1) {
                llContent.setEnable(true)
            }
            tvInput.text = defaultText
            mask_view.visibility = View.GONE
        }

        if (preserveCursor) {
            etContent.markPosition(etContent.selectionEnd)
        } else {
            etContent.clearMark()
        }

        if (!isRecording) {
            if (isKeyboardActive) {
                setBottomViewHeight(70)
            } else {
                setBottomViewHeight(90)
            }
        }
    }

    override fun onLoaded(value: VoiceQuickEntity) {

    }

    override fun showError(msg: String) {
        
    }

    /**
     * Returns the base-class presenter typed as the generic Presenter. Every caller here casts it
     * to VoiceQuickPresenter.
     */
    private fun getPresenter():Presenter<VoiceQuickView>{
        return presenter
    }

    override fun hideLoadingDialog() {
        super.hideLoadingDialog()
    }

    private fun showToast(msg:String)=ToastUtil.show(msg)

    /**
     * The export picker opens only for an export save whose entity has an id. The flag is cleared
     * first so another save does not reopen it. The email option appears only when
     * AsrUtils.isScreenRecording() is true and email export is not disabled; Word, TXT and copy
     * are always offered, and each choice is handled by IconItem id.
     */
    override fun onSaveSuccess(value: VoiceQuickEntity) {
        if (mExport) {
            mExport = false
            if ((getPresenter() as VoiceQuickPresenter).voiceQuickEntity.id != null) {
                val entity = (getPresenter() as VoiceQuickPresenter).voiceQuickEntity
                val text = getContentText().trim()
                if (TextUtils.isEmpty(text)) {
                    showToast("文本为空，不可导出")
                } else {
                    val iconItems = ArrayList<IconItem>()
                    if (AsrUtils.isScreenRecording() && !AppConfig3.isEmailExportDisabled()) {
                        iconItems.add(IconItem(1, "邮件导出"))
                    }
                    iconItems.add(IconItem(2, "Word导出"))
                    iconItems.add(IconItem(3, "TXT导出"))
                    iconItems.add(IconItem(4, "复制文本"))
                    CircularSelectDialog(this,iconItems).apply {
                        listener = CircularSelectDialog.OnItemSelectListener { icon ->
                            when (icon.id) {
                                1 -> {

                                    // The first callback runs a contact search for the typed key,
                                    // and the second sends the chosen addresses. The dialog is
                                    // shown before the contacts load, and loaded users are then
                                    // added into it.
                                    exportDialog = SendEmailDialog(this@VoiceQuickInputActivity, {
                                        loadKeyData(it)
                                    }, {
                                        shareEmail(entity, it)
                                    })

                                    exportDialog?.apply {
                                        show()
                                    }

                                    (getPresenter() as VoiceQuickPresenter).loadContacts({
                                        exportDialog?.addUsers(it)
                                    },{
                                        showToast(it)
                                    })
                                }
                                2 -> {
                                    // Path is the Word directory + separator + voiceName +
                                    // ".docx", so a note named "Meeting" becomes
                                    // "<wordDir>/Meeting.docx". The presenter's exportWordFile
                                    // receives that path.
                                    showLoadingWithMessage("正在生成word文件")
                                    val fileName= StoragePaths.getWordDir()+java.io.File.separator+entity.voiceName+".docx"
                                    (getPresenter() as VoiceQuickPresenter).exportWordFile(entity, fileName)
                                }

                                3 -> {
                                    // The TXT name comes from the sanitised text currently in the
                                    // title field, not from entity.voiceName. The returned path is
                                    // checked by shareFile before sharing.
                                    val title = AsrUtils.sanitizeFileName(etRecordTitle.text.toString())
                                    val content = text
                                    val file = FileUtil2.writeTxt(title, content)
                                    shareFile("以 TXT 形式导出", file)
                                }

                                4 -> {
                                    AsrUtils.copyTextWithPermission(context, text)
                                }
                            }
                            true
                        }
                    }.show()
                }
            }
        }
        // A back-press save also ends up here, so the screen closes after a successful save even
        // when nothing was exported.
        if (mExit) finish()
    }

    /**
     * Shares only when the path is non-empty and points to an existing regular file. An empty path
     * or a directory gives the "file not found" toast.
     */
    override fun shareFile(title: String, filePath: String) {
        if (!TextUtils.isEmpty(filePath) && java.io.File(filePath).isFile) {
            AsrUtils.shareFiles(this, listOf(java.io.File(filePath)))
        } else {
            showToast("文件不存在")
        }
    }

    override fun getTitleEditView(): TextView {
        return etRecordTitle
    }


    override fun showLastUpdateTime(lastUpdateTime: String) {
        llLastUpdateTime.visibility = View.VISIBLE
        tvLastUpdateTime.text = lastUpdateTime
    }
    /**
     * Request code 104 matches the onPermissionsGranted branch that retries
     * startRecordingIfAllowed.
     */
    private fun onRecordPermissionClick(view: View) {
        ResourceUtils.getRationaleText(R.string.record_audio)
        PermissionHelper2.requestPermissions2(this, 104, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Request code 102 matches the onPermissionsGranted branch that continues the export save.
     */
    private fun onSdcardPermissionClick(view: View) {
        ResourceUtils.getRationaleText(R.string.sdcard)
        PermissionHelper2.requestPermissions2(this, 102, *PermissionConstants.STORAGE_PERMISSIONS)
    }

    private fun onExportFailed(message: String) {
        exportDialog?.onLoadFailed(message)
    }

    /**
     * An active recording is stopped before the save starts. Without the storage permissions, a
     * rationale dialog is shown instead, and the export resumes from onPermissionsGranted.
     */
    private fun onExportClick(view: View) {
        //语音转写中点击导出按钮，先停止录音
        val presenter = getPresenter() as VoiceQuickPresenter
        if (presenter.recording) {
            presenter.stopRecording()
        }
        if (EasyPermissions.hasPermissions(context, *PermissionConstants.STORAGE_PERMISSIONS)) {
            continueSaveVoiceQuick()
        } else {
            PermissionApplyDialog(context, 102)
                .setTitleRes(R.string.permission_request_sdcard)
                .setContent(R.string.permission_person_sdcard)
                .apply { nextListener = View.OnClickListener { onSdcardPermissionClick(it) } }
                .show()
        }
    }

    /**
     * mExport must be set before saving, because onSaveSuccess reads it to decide whether to open
     * the export picker.
     */
    private fun continueSaveVoiceQuick() {
        mExport = true
        saveVoiceQuick(false)
    }

    /**
     * The dialog is put in its empty state before the search. The key is passed back with the
     * results so the dialog can tie the list to the search that produced it.
     */
    private fun loadKeyData(searchKey: String) {
        exportDialog?.showEmptyCallback()

        (getPresenter() as VoiceQuickPresenter).request(
            ApiClient.getApi().searchContacts(searchKey,null),{
                onKeyDataLoaded(searchKey, it)
            },
            {
                onExportFailed(it)
            }
        )
    }

    private fun onKeyDataLoaded( searchKey: String, list: List<com.evledex.asrsdk.bean.ContactUserEntity>) {
        exportDialog?.onSearchResult(list, searchKey)
    }

    /**
     * type becomes 0 when AppConfig3.useDefaultShareType is set and 1 otherwise. The record is
     * referenced by the string form of item.id, and the result or error goes back to the email
     * dialog.
     */
    private fun shareEmail( item: VoiceQuickEntity, emails: List<ShareWithEmail.SharewithDto>) {
        val info = ShareWithEmail().apply {
            shareName = AsrUtils.getLastFilePath()
            sourceDataType = 3
            type = if (AppConfig3.useDefaultShareType) 0 else 1
            sourceDataId = item.id.toString()
            userId = AsrUtils.getCurrentUserToken()
            details = emails
        }

        (getPresenter() as VoiceQuickPresenter).request(
            (getPresenter() as VoiceQuickPresenter).apiRequest.shareWithEmail(info), {
                onEmailShared( it)
            },
            {
                onShareFailed( it)
            }
        )
    }
    private fun onEmailShared( list: List<ShareWithEmail.SharewithDto>) {
        exportDialog?.onSendSuccess(list)
    }

    private fun onShareFailed(message: String) {
        exportDialog?.onSendFailed( message)
    }
    /**
     * lan maps "cn" to 1, "en" to 2 and anything else to 3. contents splits on newlines, so "a\nb"
     * gives ["a","b"]. When leaving with blank content and a title that equals the generated name
     * or is empty, the screen finishes without saving. An empty export stops with a toast. An
     * empty title falls back to defaultVoiceName, and only the back-press path (finish=true)
     * records totalDuration.
     */
    private fun saveVoiceQuick(finish: Boolean) {
        val presenter = getPresenter() as VoiceQuickPresenter
        val voiceEntity = presenter.voiceQuickEntity
        voiceEntity.lan = when (mLan) {
            "cn" -> 1
            "en" -> 2
            else -> 3
        }
        voiceEntity.voiceName = etRecordTitle.text.toString()
        voiceEntity.contents = getContentText().split("\n")
        voiceEntity.content = getContentText()
        if (mExit) {
            if (getContentText().trim().isEmpty() && presenter.defaultRecordName==etRecordTitle.text.toString()) {
                finish()
                return
            }
        }
        if (mExit) {
            if (getContentText().trim().isEmpty() && TextUtils.isEmpty(etRecordTitle.text.toString())) {
                finish()
                return
            }
        }
        if (mExport) {
            if (getContentText().trim().isEmpty()) {
                showToast("文本为空，不可导出")
                mExport = false
                return
            }
        }
        if (voiceEntity.voiceName.isEmpty()) {
            voiceEntity.voiceName =presenter.defaultVoiceName
        }
        if (finish) {
            voiceEntity.voiceTime = presenter.totalDuration
        }
        ApiClient.saveQuickVoice(voiceEntity,
            VoiceQuickPresenter.SaveCallback(presenter, voiceEntity))
    }

    /**
     * The code is kept for saving, and the label shows the name followed by ">".
     */
    override fun showLanguage(language: String, languageName: String) {
        mLan = language
        tvLang.text = "$languageName>"
    }

    /**
     * The gradient expands from the touch point when opening and collapses when closing, with its
     * colours swapped. The view swap waits 450 ms on a Handler bound to the current thread's
     * looper, and animStartTime is set to now + 900 ms, which covers that delay plus the 450 ms
     * fade.
     */
    override fun switchRecordingView(isOpen: Boolean) {
        val endColor = ContextCompat.getColor(context, R.color.color_F7F7F7)
        val startColor = ContextCompat.getColor(context, R.color.color_gray_divider_de)
        val wave = tv_wave
        wave.gradient.setCenter(mX, mY)
        val tvInput = tvInput
        if (isOpen) {
            tvInput.visibility = View.INVISIBLE
            wave.gradient.setColors(endColor, startColor)
            wave.gradient.expand()
        } else {
            tvInput.visibility = View.VISIBLE
            wave.gradient.setColors(startColor, endColor)
            wave.gradient.collapse()
        }
        val duration = 450L
        animStartTime = System.currentTimeMillis() + duration + duration
        Handler().postDelayed({ animateRecordingSwitch(isOpen) }, duration)
    }

    /**
     * 切换录音状态
     * @param isOpen :是否录音
     */
    private fun animateRecordingSwitch(isOpen: Boolean) {
        val isLongPressMode =(getPresenter() as VoiceQuickPresenter).pressMode == 1

        if (isOpen) {
            val endTv = tvClickEnd
            val endTvRight = tv_loose_the_end
            if (isLongPressMode) {
                endTvRight.visibility = View.VISIBLE
                endTv.visibility = View.INVISIBLE
            } else {
                endTv.visibility = View.VISIBLE
            }
        } else {
            tv_loose_the_end.visibility = View.GONE
        }

        val showView = if (isOpen) rl_recording else llBottom
        val hideView = if (isOpen) llBottom else rl_recording

        showView.alpha = 0f
        showView.visibility = View.VISIBLE
        showView.animate()
            .alpha(1f)
            .setDuration(450L)
            .setListener(null)

        hideView.animate()
            .alpha(0f)
            .setDuration(450L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (!isOpen) {
                        llBottom.alpha=(1f)
                        llBottom.visibility = View.VISIBLE
                    }
                    hideView.visibility = View.GONE
                }
            })
    }

    /**
     * With the audio permission, content gets focus with a hidden cursor. If the keyboard is
     * closed, the cursor moves to the end so dictation appends; otherwise the user's cursor
     * position is kept. Recording then starts only with the network up, after the async duration
     * check. Without the permission, a dialog requests it under code 104.
     */
    private fun startRecordingIfAllowed() {
        if (EasyPermissions.hasPermissions(context, Manifest.permission.RECORD_AUDIO)) {
            // 语音转写时让内容输入框获取焦点，并隐藏光标
            if (!etContent.hasFocus()|| !isKeyboardActive) {
                etContent.requestFocus()
                etContent.isCursorVisible = false
            }

            if (!isKeyboardActive) {
                etContent.isCursorVisible = false // 并且可以强制隐藏光标
                etContent.setSelection(getContentText().length) // 设置光标位置为文本末尾
            } else {
                etContent.requestFocus()
            }
            if (mNetConnection) {
                (getPresenter() as VoiceQuickPresenter).checkAvailableDuration { t ->
                    onVoiceDurationAvailable( t)
                }
            } else {
                showNetworkError()
            }

        } else {
            PermissionApplyDialog(context, 104)
                .setTitleRes(R.string.permission_request_audio)
                .setContent(R.string.permission_voice_quick)
                .apply { nextListener = View.OnClickListener { onRecordPermissionClick(it) } }
                .show()
        }
    }
    /**
     * The callback is async, so in hold mode a finger lifted before it returns cancels the start.
     * An undo snapshot is taken before recording. Starts less than 500 ms after the previous start
     * add to pendingCount, and at 4 the input layout is disabled and the countdown timer begins.
     * Starts at 0, 300, 600, 900 and 1200 ms reach 4 on the last one. startTime is refreshed even
     * when a later check returns.
     */
    private fun onVoiceDurationAvailable(data: AstAvailableDurationVo) {
        val presenter = getPresenter() as VoiceQuickPresenter

        if (presenter.pressMode == 1 && !mHoldPressed) {
            return
        }

        val view = presenter.view
        presenter.finished = false

        // 检查麦克风占用状态
        if (!AsrUtils.canRecordAudio()) {
            showToast("麦克风正在使用中")
            return
        }

        presenter.addContentItem(view.getContentText().length, view.getContentText())

        if (System.currentTimeMillis() - presenter.startTime < 500) {
            presenter.pendingCount++

            if (presenter.pendingCount >= 4) {
                presenter.pendingCount = 0
                view.getInputLayout().isEnabled = false
                presenter.countDownTimer.start()
                return
            }
        }

        presenter.startTime = System.currentTimeMillis()

        // Ignores starts while the switch animation from switchRecordingView is still running.
        if (System.currentTimeMillis() - view.getAnimEndTime() < 450) {
            return
        }

        if (presenter.recording) {
            return
        }

        // The presenter is saved and marked as recording before any view changes, so repeat
        // callbacks stop at the recording check above.
        presenter.saveVoiceQuick()
        presenter.recording = true

        // 获取光标位置作为继续输入的起点
        var cursorIndex = view.getCursorIndex() - 1
        if (cursorIndex < 0) cursorIndex = 0

        presenter.resultCount = cursorIndex

        // 如果结果缓冲区中有足够内容，提取增量部分
        if (presenter.resultBuffer.length > presenter.resultCount) {
            presenter.lastPartialText = presenter.resultBuffer.substring(presenter.resultCount + 1)
        }

        // 初始化录音动画效果
        view.getSwitchView().visibility = View.INVISIBLE
        view.setRecordingState(true, "请稍候", presenter.getStartHint(), false)
        view.getCompleteView().text = ""
        view.updateCompleteState()
        view.setWithdrawEnabled(false)
        view.setInputEnabled(false)

        presenter.timer.start()

        SdkBridge.startRecognition()
    }

    /**
     * Offset from the bottom is keyboard height + navigation bar + 105 dp, so the toast sits above
     * the keyboard. For example, 800 + 120 + 315 (105 dp at density 3) gives 1235 px.
     */
    private fun showNetworkError() {
        val toast = Toast.makeText(mActivity, "当前网络异常,请检查后重试", Toast.LENGTH_SHORT)
        val toastY = keyboardHeight +
                ScreenUtils.getNavigationBarHeight(context) + DensityUtil.dp2px(105f)
        // 设置Toast的显示位置为键盘上方
        toast.setGravity(Gravity.BOTTOM, 0, toastY)
        toast.show()
    }

    /**
     * Uses the same offset as showNetworkError when the keyboard is open, and only 105 dp when it
     * is closed.
     */
    override fun showTooShortTip() {
        val toast: Toast
        if (isKeyboardActive) {
            toast = Toast.makeText(mActivity, "说话时间太短!", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.BOTTOM, 0, keyboardHeight + ScreenUtils.getNavigationBarHeight(context) + DensityUtil.dp2px(105f))
        } else {
            toast = Toast.makeText(mActivity, "说话时间太短!", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dp2px(105f))
        }
        toast.show()
    }

    /**
     * Every event is consumed. In hold mode (pressMode 1), down starts recording and up or cancel
     * stops it, with mHoldPressed tracking the finger. In tap mode, a down-to-up gap of at most
     * 300 ms starts recording unless it is already running, and longer presses do nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { _, event ->
        if ((getPresenter() as VoiceQuickPresenter).pressMode == 1) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mX = event.x + llInput.left
                    mY = event.y + llInput.top
                    mHoldPressed = true
                    startRecordingIfAllowed()
                    true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    mHoldPressed = false
                    ivSwitch.visibility = View.VISIBLE
                    (getPresenter() as VoiceQuickPresenter).stopRecording()
                    true
                }

                else -> true
            }
        } else {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mX = event.x + llInput.left
                    mY = event.y + llInput.top
                    mLastTouchTime=System.currentTimeMillis()
                    true
                }

                MotionEvent.ACTION_UP -> {
                    if (System.currentTimeMillis() - mLastTouchTime <=300L) {
                        if (!(getPresenter() as VoiceQuickPresenter).recording){
                            startRecordingIfAllowed()
                        }
                    }
                    true
                }

                else -> true
            }
        }

    }

    private inner class LanguageListener : LanguagePopup.OnLanguageClickListener {
        override fun onChineseClick() {
            (getPresenter() as VoiceQuickPresenter).setLanguage("cn")
        }

        override fun onEnglishClick() {
            (getPresenter() as VoiceQuickPresenter).setLanguage("en")
        }
    }

    /**
     * mActivity is set first so the Glide null checks below pass. A fresh entity is created, and
     * when KEY_DATA exists its record is requested by id. An empty name is replaced by a generated
     * one, which also becomes defaultVoiceName, defaultRecordName and the title hint;
     * saveVoiceQuick compares against it on exit.
     */
    override fun initPresenter() {
        super.initPresenter()

        mActivity = this
        (getPresenter() as VoiceQuickPresenter).let {
            val intent = intent
            it.voiceQuickEntity = VoiceQuickEntity()
            it.defaultRecordName = ""

            val data = intent.getStringExtra("KEY_DATA")
            if (data != null) {
                val entity = VoiceQuickResultRequectEntity().apply {
                    id = data
                }
                ApiClient.subscribe(it.apiRequest.getPhoneticShorthandResultById(entity.id), VoiceQuickPresenter.LoadResultCallback(it,entity))
            }
            if (TextUtils.isEmpty(it.voiceQuickEntity.voiceName)) {
                it.voiceQuickEntity.voiceName = it.createVoiceName()
            }
            it.defaultVoiceName=it.voiceQuickEntity.voiceName
            it.defaultRecordName = it.defaultVoiceName
            it.view.getTitleEditView().hint = it.defaultVoiceName

            if (!TextUtils.isEmpty(it.voiceQuickEntity.updateTime)) {
                it.view.showLastUpdateTime(
                    it.voiceQuickEntity.updateTime.toString()
                )
            }

            // Seeds the recognition buffer with the entity's content, so cursor offsets used as
            // resultCount refer to the same text as the editor.
            it.resultBuffer.append(it.voiceQuickEntity.content ?: "")
            it.view.showLanguage(it.language, it.getLanguageName())

            // 设置 SDK 监听器
            SdkBridge.setListener(it)

        }

        titleView.text = "语音速记"
        backView.setOnClickListener { onBackPressed() }
        rightConfirmView.text = "导出"
        rightConfirmView.visibility = View.VISIBLE
        rightConfirmView.setTextColor(ContextCompat.getColor(this, R.color.color_blue_light_307FFF))
        rightConfirmView.setOnClickListener { onExportClick(it) }

        //限制标题字符长度
        val maxLength = 24
        val lengthFilter = InputFilter.LengthFilter(maxLength)
        etRecordTitle.filters = arrayOf(filterTitle, lengthFilter)
        etRecordTitle.ellipsize = TextUtils.TruncateAt.END

        etContent.filters = arrayOf(filterContent)
        etRecordTitle.setText((getPresenter() as VoiceQuickPresenter).voiceQuickEntity.voiceName)
        llLang.setOnClickListener { onLanguageClick(it) }
        llInput.setOnTouchListener(touchListener)
        tvWithdraw.setOnClickListener { onWithdrawClick(it) }
        tvComplete.setOnClickListener { onCompleteClick(it) }
        ivSwitch.setOnClickListener { onSwitchClick(it) }
        // 初始化录音模式
        updateSwitchMode(false)
        // Runs the keyboard check on every global layout pass of the window's decor view.
        val contentView = window.decorView
        contentView.viewTreeObserver.addOnGlobalLayoutListener {
            onKeyboardVisibilityChanged(contentView)
        }
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Content is set before the TextWatcher is attached, so loading it adds no undo entry. The
        // cursor is then placed at the end.
        etContent.setText((getPresenter() as VoiceQuickPresenter).voiceQuickEntity.content ?: "")
        etContent.setSelection(getContentText().length)
        etContent.addTextChangedListener(this)
        etRecordTitle.onFocusChangeListener = this
        etContent.onFocusChangeListener = this
        // Each GIF is loaded with the RESOURCE disk cache strategy, which caches the decoded,
        // transformed resource.
        if (mActivity!=null){
            Glide.with(mActivity!!).load(R.drawable.icon_mic_gif).apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            ).into(iv_recording_center)
        }
        if (mActivity!=null){
            Glide.with(mActivity!!).load(R.drawable.icon_voice_wave_gif_one).apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            ).into(iv_recording_left)

        }
        if (mActivity!=null){
            Glide.with(mActivity!!).load(R.drawable.icon_voice_wave_gif_one).apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            ).into(iv_recording_right)
        }
        // Content starts focused with its cursor hidden; the cursor is shown once focusContent
        // runs.
        etRecordTitle.isCursorVisible = false
        etContent.requestFocus()
        etContent.isCursorVisible = false
        updateCompleteState()

        // 注册网络变化广播
        receiver = NetReceiverUtils.registerNetworkReceiver { isConnected ->
            onNetworkChanged(isConnected)
        }

        setBottomViewHeight(90)
    }

    /**
     * The state comes from AsrUtils.isNetworkAvailable(this). On loss, mNetConnection becomes
     * false and the toast shows only while mNetDisConnection is false. On recovery, both flags
     * become true.
     */
    private fun onNetworkChanged(isConnected: Boolean) {
        if (!AsrUtils.isNetworkAvailable(this)) {
            mNetConnection = false

            if (!mNetDisConnection) {
                showNetworkError()
            }
        } else {
            // 网络恢复后，重置状态
            mNetDisConnection = true
            mNetConnection = true
        }
    }


    /**
     * super is not called. Leaving happens through finish in the save paths. An active recording
     * is stopped, mExit is set, and the save runs with finish=true so totalDuration is stored.
     */
    override fun onBackPressed() {
        if ((getPresenter() as VoiceQuickPresenter).recording) {
            (getPresenter() as VoiceQuickPresenter).stopRecording()
        }
        mExit = true
        AsrUtils.hideKeyboard(this, etContent)
        saveVoiceQuick(true)
    }

    /**
     * Resets the bridge, unregisters and clears the receiver so a second pass does nothing, and
     * dismisses the export dialog along with its child dialogs.
     */
    override fun onDestroy() {
        super.onDestroy()
        SdkBridge.reset()
        // 取消注册广播
        receiver?.let {
            NetReceiverUtils.unregisterReceiver(it)
            receiver = null
        }
        exportDialog?.apply {
            if (isShowing) dismiss()
            dismissDialogs()
        }
    }

    /**
     * Storage is checked again as a whole before continuing, because this callback can arrive with
     * only some of the requested permissions granted.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        when (requestCode) {
            104 -> startRecordingIfAllowed()
            102 -> {
                if (EasyPermissions.hasPermissions(context, *PermissionConstants.STORAGE_PERMISSIONS)) {
                    continueSaveVoiceQuick()
                }
            }
        }
    }

    /**
     * Only an audio denial leads to app settings; a storage denial just leaves the export
     * unstarted.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (requestCode == 104) {
            goToAppSettingsIfDenied(this, perms)
        }
    }

    /**
     * Records the pre-edit text and cursor as an undo entry unless recording or suppressed. Typing
     * "x" into "ab" at cursor 2 stores ("ab", 2), which withdraw restores.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (!skipTextChange && !(getPresenter() as VoiceQuickPresenter).recording) {
            (getPresenter() as VoiceQuickPresenter).addContentItem(etContent.selectionStart, etContent.text.toString())
        }
        skipTextChange = false
    }

    /**
     * While the keyboard is open and not recording, each edit sends the full text to the
     * presenter's cache.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (isKeyboardActive &&!(getPresenter() as VoiceQuickPresenter).recording) {
            (getPresenter() as VoiceQuickPresenter).setCacheResult(s.toString())
        }
    }

    override fun afterTextChanged(s: Editable) {
        updateCompleteState()
    }

    /**
     * A focus loss from either editor, title or content, runs onContentBlur.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            when (v.id) {
                R.id.etRecordTitle -> focusTitle()
                R.id.etContent -> focusContent()
            }
        } else {
            // 处理失去焦点
            onContentBlur()
        }
    }

    /**
     * The undo list is cleared because withdraw restores only content text, and the complete
     * button is hidden while the title is edited.
     */
    private fun focusTitle() {
        etRecordTitle.isCursorVisible = true
        etContent.isCursorVisible = false
        etRecordTitle.setSelection(etRecordTitle.length())
        (getPresenter() as VoiceQuickPresenter).clearContents()
        tvComplete.visibility = View.INVISIBLE // 隐藏完成按钮
    }


    /**
     * Undo history is cleared only when the keyboard is closed, so moving focus while typing keeps
     * it. Withdraw is enabled only if entries remain.
     */
    private fun focusContent() {
        etRecordTitle.isCursorVisible = false
        if (!isKeyboardActive) {
            (getPresenter() as VoiceQuickPresenter).clearContents()
        }
        etContent.isCursorVisible = true
        setWithdrawEnabled(!(getPresenter() as VoiceQuickPresenter).contentItems.isEmpty())
        tvComplete.visibility = View.VISIBLE // 显示完成按钮
    }


    /**
     * Moves the cursor to the end and drops all undo entries, so withdraw cannot act on text from
     * an earlier session.
     */
    private fun onContentBlur() {
        etContent.isCursorVisible = false
        setWithdrawEnabled(false) // 禁用撤销按钮
        cachedText = ""
        etContent.setSelection(etContent.content.length) // 光标置于末尾
        (getPresenter() as VoiceQuickPresenter).clearContents() // 清除撤销缓存
        tvComplete.visibility = View.INVISIBLE
    }


    /**
     * Undo is last-in, first-out: the newest snapshot is removed and applied, and withdraw stays
     * enabled only if more remain.
     */
    private fun onWithdrawClick(view: View) {
        val presenter = getPresenter() as VoiceQuickPresenter
        if (presenter.contentItems.isEmpty()) {
            return
        }
        val operation = presenter.contentItems.removeAt(presenter.contentItems.lastIndex)
        val view = presenter.view
        view.applyOperation(operation)
        view.setWithdrawEnabled(!presenter.contentItems.isEmpty())
    }


    private fun onLanguageClick(view: View) {
        languagePopupDialog.show()
    }

    private fun onCompleteClick(view: View) {
        AsrUtils.hideKeyboard(this, etContent)
    }

    /**
     * onSwitchClick:(按住说话点击说话切换).
     */
    private fun onSwitchClick(view: View) {
        if ((getPresenter() as VoiceQuickPresenter).recording) return

        val currentTime = System.currentTimeMillis()
        if (currentTime - mLastSwitchTime > 2200L + 1300L) {
            (getPresenter() as VoiceQuickPresenter).pressMode = ((getPresenter() as VoiceQuickPresenter).pressMode + 1) % 2
            updateSwitchMode(true)
            mLastSwitchTime = currentTime
        }
    }

    /**
     * Mode 0 (tap) lets a click on rl_recording stop recording. Mode 1 (hold) removes that click
     * listener, since releasing the finger stops recording.
     */
    private fun updateSwitchMode(showToast: Boolean) {
        val view: View

        if ((getPresenter() as VoiceQuickPresenter).pressMode == 0) {
            tvInput.text = "点击开始说话"
            tvInput.setTextColor(ContextCompat.getColor(this, R.color.black))
            if (showToast) {
                ToastUtil.showInfo("已切换至\"点击说话\"")
            }
            view = rl_recording
            view.setOnClickListener { onRecordingClick(it) }
        } else {
            tvInput.text = "请按住说话"
            tvInput.setTextColor(ContextCompat.getColor(this, R.color.color_blue_4177fa))
            if (showToast) {
                ToastUtil.showInfo("已切换至\"长按说话\"")
            }
            view = rl_recording
            view.setOnClickListener(null)
        }
    }

    /**
     * Tap-mode stop: the switch icon comes back before the presenter stops.
     */
    private fun onRecordingClick(view: View) {
        ivSwitch.visibility = View.VISIBLE // 显示切换按钮
        (getPresenter() as VoiceQuickPresenter).stopRecording() // 停止录音
    }

    /**
     * 根据系统键盘的打开/隐藏，来调整bottomLayout的高度
     *
     * @param rootContentView activity根布局
     */
    private fun onKeyboardVisibilityChanged(rootContentView: View) {
        val rootInvisibleHeight = Rect()
        rootContentView.getWindowVisibleDisplayFrame(rootInvisibleHeight)

        // 记录正常高度（键盘关闭时）
        if (normalHeight == 0) {
            normalHeight = rootInvisibleHeight.height()
        }

        // 计算键盘高度
        keyboardHeight = normalHeight - rootInvisibleHeight.height()

        // 处理键盘弹起
        if (keyboardHeight > mKeyboardHeightLimit) {
            if (!isKeyboardActive) {
                isKeyboardActive = true
                setBottomViewHeight(70)
                // 根据焦点状态处理不同输入框
                when {
                    etRecordTitle.isFocused -> focusTitle()
                    etContent.isFocusable -> focusContent()
                }
            }
        }
        else if (normalHeight == rootInvisibleHeight.height() && isKeyboardActive) {
            isKeyboardActive = false
            setBottomViewHeight(90)
            onContentBlur()
        }
    }


}
