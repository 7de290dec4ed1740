/*
 * Hosts one of two fragments on a single screen, chosen by the "recordType" extra: type 0 shows
 * AstRecordFragment and any other value shows RecordAudioFragment. Both fragments report back
 * through the SliderCallback methods, which update the title and the rename button. handleIntent
 * runs from onCreate and again from onNewIntent, so the title, the more button and which fragment
 * is visible are reset on every delivery. While the shared AudioRecordController reports a
 * recording of this screen's type, leaving goes through the exit dialog or the overlay-permission
 * check instead of finishing at once. onCreate registers a network receiver, an interruption
 * listener and dialog listeners, and onDestroy releases them.
 */
package com.evledex.asrsdk.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ixbevio.BaseActivity
import ixbevio.AstRecordFragment
import ixbevio.RecordAudioFragment

import com.evledex.asrsdk.R
import com.evledex.asrsdk.utils.ast.FloatingViewHelp
import com.evledex.asrsdk.widget.WidthWrapTextView

import unnamed.AppConfig3
import unnamed.AppContext
import unnamed.AstUtils
import unnamed.AudioRecordController
import unnamed.InputDialog
import unnamed.AsrUtils
import unnamed.NetReceiverUtils
import unnamed.OtherAppInterruptListener
import unnamed.NoticeDialog
import unnamed.SliderCallback
import unnamed.TipDialog
import unnamed.ToastUtil
import unnamed.dp2px
import unnamed.setOnSafeClickListener
import unnamed.setOnSoftInputShowListener

class RecordTingJianActivity :BaseActivity(), SliderCallback {

    companion object {
        @JvmStatic
        fun start(context: Context, recordType: Int) {
            // A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, because an activity
            // started from a non-activity context needs a new task. The record type extra is added
            // in both branches.
            val intent = when (context) {
                is Activity -> Intent(context, RecordTingJianActivity::class.java)
                else -> Intent(context, RecordTingJianActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }.apply {
                putExtra("recordType", recordType)
            }
            context.startActivity(intent)
        }
    }
    /**
     * 录音类型：0 为实时转写，其他为录音转写
     */
    private var recordType = -1
    /**
     * Created on the first interruption message and reused for later ones, so repeated messages
     * update one dialog instead of stacking new ones. onDestroy clears it.
     */
    private var pendingDialog: NoticeDialog? = null
    /**
     * Set and cleared by the rename dialog's show and dismiss listeners, which are attached in
     * onCreate.
     */
    private var dialogShowing = false

    /**
     * Kept so onDestroy can unregister the receiver once and then drop the reference.
     */
    private var stateReceiver: BroadcastReceiver? = null
    private val recordModel by lazy { AudioRecordController.getInstance() }
    /**
     * Both fragments live as long as the activity, so handleIntent can hide and show them without
     * creating them again.
     */
    private val recordFragment = AstRecordFragment()
    private val fileFragment = RecordAudioFragment()
    private val renameDialog: InputDialog by lazy {
        InputDialog(this).apply {
            // Returns false after a toast when the name is empty, and true once renameRecord has
            // run with the new name.
            onConfirm = { newName ->

                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.show("录音名称不能为空")
                    false
                } else {
                    renameRecord(newName)
                    true
                }
            }
        }
    }
    /** 录音中退出提示*/
    private val exitDialog: TipDialog by lazy {
        TipDialog(this)
            .setContent("提示", "是否在后台继续录音？")
            .setConfirmText("继续录音")
            .setCancelText("取消录音")
            .apply {
                // The dialog height is 150dp, converted to pixels for the current screen density.
                heightPx = 150f.dp2px()
                listener = object : TipDialog.ButtonListener() {
                    // Continuing in the background goes through requestRequiredPermissions. That
                    // call finishes at once when overlays are allowed and otherwise opens the
                    // overlay settings first.
                    override fun onConfirm(): Boolean {
                        requestRequiredPermissions()
                        return true
                    }

                    // Cancelling drops the keep-screen-on flag, asks the controller to sync the
                    // record to the server, and then closes the screen.
                    override fun onCancel(): Boolean {
                        this@RecordTingJianActivity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        recordModel.syncRecordToServer()
                        finish()
                        return true
                    }
                }
            }
    }

    fun setupMoreButton() {

        val ivRightMore = findViewById<ImageView>(R.id.ivRightMore)
        ivRightMore.setImageResource(R.mipmap.ast_translate_suspend)

        // Visible only when a recording is running and its type matches this screen's. For
        // example, with a type 1 recording running, a screen opened with type 0 hides the button.
        ivRightMore.visibility =
            if (recordModel.isRecording && recordType == recordModel.recordType) View.VISIBLE else View.GONE

        ivRightMore.setOnClickListener {
            if (recordModel.isRecording && recordType == recordModel.recordType) {
                requestRequiredPermissions()
            } else {
                finish()
            }
        }
    }

    override fun onMessage(name: String) {
        findViewById<WidthWrapTextView>(R.id.tvTitle).text = name
    }

    /**
     * The rename button is shown only while the fragment reports that recording is active.
     */
    override fun onStateChanged(isRecord: Boolean) {
        findViewById<ImageView>(R.id.bt_rename).visibility = if (isRecord) View.VISIBLE else View.GONE
    }

    /**
     * The default title depends on the type: 0 gives "实时转写" and anything else gives "录音转写".
     */
    override fun onReset() {
        findViewById<WidthWrapTextView>(R.id.tvTitle).text =
            if (recordType == 0) "实时转写" else "录音转写"
    }

    /** 编辑转写内容的对话框打开时为 true。 */
    var isEditMode = false

    fun onRecordStart() {
        onStateChanged(true)
    }

    /** 在编辑对话框里改了录音名称。 */
    fun onEditResult(newName: String) {
        renameRecord(newName)
    }

    /**
     * The controller is renamed first and then the title shows the same name, so onMessage
     * callbacks and the rename dialog prefill both see the current value.
     */
    fun renameRecord(newName: String) {
        AudioRecordController.getInstance().renameRecord(newName)
        findViewById<WidthWrapTextView>(R.id.tvTitle).text = newName
    }

    override fun initData() {
        // The back icon goes through onBackPressed, so the check for an active recording still
        // applies.
        findViewById<ImageView>(R.id.ivBack).setOnSafeClickListener {
            onBackPressed()
        }
        // 自动恢复上次转写记录时给出提示
        if (AstUtils.pendingFlag) {
            NoticeDialog(this, false)
                .setMessage("已为您自动恢复上次的转写记录。您可以继续录制，或进行保存。").show()
            // The flag is cleared once the notice is shown, so the restore message appears a
            // single time.
            AstUtils.pendingFlag = false
        }
    }

    fun requestRequiredPermissions() {
        // On API 23 and above without overlay permission, this opens the system overlay settings
        // for this package with request code 998. In every other case the screen finishes right
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply {
                data = Uri.parse("package:" + AppContext.getContext().packageName)
            }
            startActivityForResult(intent, 998)
        } else {
            finish()
        }
    }

    // 重命名按钮显隐变化时调整标题右边距
    fun setupTitleLayoutListener() {
        // The captured variable starts at -1, which matches no View visibility value, so the first
        // layout pass always sets the margin. After that, the margin changes only when the rename
        // button's visibility changes.
        var visibility = -1
        findViewById<ImageView>(R.id.bt_rename).viewTreeObserver.addOnGlobalLayoutListener {
            if (findViewById<ImageView>(R.id.bt_rename).visibility != visibility && findViewById<WidthWrapTextView>(R.id.tvTitle).layoutParams is ViewGroup.MarginLayoutParams) {
                visibility = findViewById<ImageView>(R.id.bt_rename).visibility
                (findViewById<WidthWrapTextView>(R.id.tvTitle).layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
                    if (findViewById<ImageView>(R.id.bt_rename).visibility == View.VISIBLE) 20f.dp2px() else 0
                // Assigning the current text again and requesting layout makes the title lay
                // itself out against the new margin.
                findViewById<WidthWrapTextView>(R.id.tvTitle).text = findViewById<WidthWrapTextView>(R.id.tvTitle).text
                findViewById<WidthWrapTextView>(R.id.tvTitle).requestLayout()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_activity_record
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from the overlay settings (request 998), the permission is checked again: the
        // screen finishes if it was granted, and otherwise shows a toast and stays open.
        if (requestCode == 998) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this@RecordTingJianActivity)) {
                finish()
            } else {
                ToastUtil.show("请允许悬浮窗权限")
            }
        }
    }

    override fun onBackPressed() {
        // The condition is the same as for the more button. The exit dialog is shown only if it is
        // not already showing, so repeated presses do not stack dialogs.
        if (recordModel.isRecording && recordType == recordModel.recordType) {
            if (!exitDialog.isShowing)
                exitDialog.show()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfig3.init()
        // The callback ignores its isConnected argument and asks AsrUtils again. The tip row in
        // the record fragment's view is shown only when offline, and the safe calls skip the
        // update while that fragment has no view.
        stateReceiver = NetReceiverUtils.registerNetworkReceiver { isConnected ->
            with(recordFragment) {
                val netStatus = AsrUtils.isNetworkAvailable(this@RecordTingJianActivity)
                view?.findViewById<LinearLayout>(R.id.layoutTip)?.visibility = if (netStatus) View.GONE else View.VISIBLE
                if (!netStatus) view?.findViewById<TextView>(R.id.tvErrorTip)?.text ="当前无网络连接"
            }
        }


        findViewById<ImageView>(R.id.bt_rename).setOnClickListener {
            if (!renameDialog.isShowing) {
                // The dialog opens prefilled with the current title text.
                renameDialog.setText(findViewById<WidthWrapTextView>(R.id.tvTitle).text.toString())
                renameDialog.show()
            }
        }

        renameDialog.setOnShowListener {
            dialogShowing = true
        }

        renameDialog.setOnDismissListener {
            dialogShowing = false
        }

        // 适配键盘事件
        setOnSoftInputShowListener({
            if (recordType == 0) {
                recordFragment.updateBottomBar(false)
                recordFragment.setInputVisible(true)
            } else {
                fileFragment.setControlsVisible(false)
            }
        }, {
            if (recordType == 0) {
                recordFragment.updateBottomBar(true)
                recordFragment.setInputVisible(false)
                recordFragment.fadeAnimator.start()
            } else {
                fileFragment.setControlsVisible(true)
                fileFragment.fadeAnimator.start()
            }
        })

        // The listener is set on the shared controller instance and is reset to null in onDestroy,
        // so the controller stops holding this activity after it is destroyed.
        AudioRecordController.getInstance().tipsView = object : OtherAppInterruptListener {
            override fun onInterrupt(msg: String) {
                if (pendingDialog == null) pendingDialog = NoticeDialog(this@RecordTingJianActivity)
                pendingDialog?.setMessage(msg)
                if (pendingDialog?.isShowing == false) pendingDialog?.show()
            }
        }

        handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        AudioRecordController.getInstance().tipsView = null
        if (renameDialog.isShowing) renameDialog.dismiss()
        // Reading isShowing on the lazy exitDialog creates the dialog here if it was never used.
        if (exitDialog.isShowing) exitDialog.dismiss()
        stateReceiver?.let {
            NetReceiverUtils.unregisterReceiver(it)
            stateReceiver = null
        }
        pendingDialog?.let {
            if (it.isShowing) it.dismiss()
            pendingDialog = null
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A back key-down is consumed and sent to onBackPressed, and every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            onBackPressed()

            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // For type 0, the floating view is shown only while a store-mode recording runs. For other
        // types, it is shown only while a realtime-mode recording runs, and it is hidden in every
        // other case.
        if (recordType == 0) {
            if (recordModel.isRecording && recordModel.isStoreMode()) FloatingViewHelp.get().show() else FloatingViewHelp.get().hide()
        } else {
            if (recordModel.isRecording && recordModel.isRealtimeMode()) FloatingViewHelp.get().show() else FloatingViewHelp.get().hide()
        }
    }

    fun handleIntent(intent: Intent?) {
        // A missing extra gives 0 (the record fragment), while a null intent gives -1, which takes
        // the file fragment branch.
        recordType = intent?.getIntExtra("recordType", 0) ?: -1
        setupMoreButton()
        onReset()
        // The other fragment is hidden if it was added, the chosen one is added only once and then
        // shown, and the listener is attached again on every call.
        val transaction = supportFragmentManager.beginTransaction()
        if (recordType == 0) {
            if (fileFragment.isAdded) transaction.hide(fileFragment)
            if (!recordFragment.isAdded) transaction.add(R.id.container, recordFragment)
            transaction.show(recordFragment).commit()
            recordFragment.setEventListener(this@RecordTingJianActivity)
        } else {
            if (recordFragment.isAdded) transaction.hide(recordFragment)
            if (!fileFragment.isAdded) transaction.add(R.id.container, fileFragment)
            transaction.show(fileFragment).commit()
            fileFragment.setRecordEventListener(this@RecordTingJianActivity)
        }
        setupTitleLayoutListener()
    }
}
