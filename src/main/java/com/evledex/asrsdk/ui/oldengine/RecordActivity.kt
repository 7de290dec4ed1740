/*
 * Hosts a recording screen that switches between a live-transcription fragment and a
 * file-recording fragment according to the recordType intent extra, adding each fragment on first
 * use and hiding the other. Both fragments report back through the SliderCallback methods, which
 * update the title text and the rename icon, and the rename icon's visibility drives a layout
 * listener that adjusts the title margin. The shared SpeechRecorder singleton decides whether back
 * or the menu button offers to keep recording in the background, which goes through an overlay
 * permission check before the activity finishes. The dialogs, the network receiver and the
 * interrupt listener set up in onCreate are released in onDestroy.
 */
package com.evledex.asrsdk.ui.oldengine

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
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
import ixbevio.AstRecordFragment2
import ixbevio.RecordAudioFragment2
import com.evledex.asrsdk.R
import com.evledex.asrsdk.utils.ast.FloatingViewHelp
import com.evledex.asrsdk.widget.WidthWrapTextView
import unnamed.AppConfig3
import unnamed.AppContext
import unnamed.AstUtils
import unnamed.DensityUtil
import unnamed.InputDialog
import unnamed.NetReceiverUtils
import unnamed.AsrUtils
import unnamed.OtherAppInterruptListener
import unnamed.NoticeDialog
import unnamed.SliderCallback
import unnamed.SpeechRecorder
import unnamed.TipDialog
import unnamed.ToastUtil
import unnamed.setOnSafeClickListener
import unnamed.setOnSoftInputShowListener

class RecordActivity : BaseActivity(), SliderCallback {

    companion object {
        @JvmStatic
        fun start(
            context: Context,
            recordType: Int
        ) {
            // A non-activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is added
            // before starting.
            val intent = if (context is Activity) {
                Intent(context, RecordActivity::class.java)
            } else {
                Intent(context, RecordActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            intent.putExtra("recordType", recordType)
            context.startActivity(intent)
        }
    }

    private val recorderHolder by lazy { SpeechRecorder.getInstance() }
    protected val recorder get() = recorderHolder
    /**
     * Tracks whether the rename dialog is on screen; it is set by that dialog's show and dismiss
     * listeners.
     */
    var dialogShowing: Boolean = false
    private val liveFragment = AstRecordFragment2()
    private val fileFragment = RecordAudioFragment2()
    private var networkReceiver: BroadcastReceiver? = null

    private val renameDialogHolder by lazy {
        InputDialog(this).apply {
            // Rejects an empty name with a toast and returns false; a non-empty name is applied
            // through renameRecord and returns true.
            onConfirm = {
                if (TextUtils.isEmpty(it)) {
                    ToastUtil.showToast("录音名称不能为空")
                    false
                } else {
                    renameRecord(it)
                    true
                }
            }
        }
    }

    protected val renameDialog get() = renameDialogHolder

    private val exitDialogHolder by lazy {
        TipDialog(this).setContent("提示", "是否在后台继续录音？")
            .setConfirmText("继续录音")
            .setCancelText("取消录音").apply {
            heightPx = DensityUtil.dp2px(150f)
            listener = object : TipDialog.ButtonListener() {
                // Keeping the recording in the background goes through the overlay permission
                // check, which finishes the activity once the permission is held.
                override fun onConfirm(): Boolean {
                    requestRequiredPermissions()
                    return true
                }

                // Cancelling clears keep-screen-on, deletes the current record on the recorder and
                // closes the screen.
                override fun onCancel(): Boolean {
                    this@RecordActivity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    recorder.deleteRecord()
                    finish()
                    return true
                }
            }
        }
    }

    protected val exitDialog get() = exitDialogHolder
    private var interruptDialog: NoticeDialog? = null
    private var interruptListener: OtherAppInterruptListener? = null

    /**
     * Stays -1 until handleIntent reads the extra; 0 selects the live fragment, and any other
     * value selects the file fragment.
     */
    private var recordType = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfig3.initConfig()
        networkReceiver =
            NetReceiverUtils.registerNetworkReceiver { onNetworkChanged(it) }
        findViewById<ImageView>(R.id.bt_rename).setOnClickListener { onTitleClick(it) }
        // While the soft keyboard is up, the active fragment hides its bottom controls, and the
        // live fragment also shows its search. When the keyboard goes away, the controls return
        // and the fragment's animator is started.
        setOnSoftInputShowListener({
            if (recordType == 0) {
                liveFragment.setBottomVisible(false)
                liveFragment.setSearchVisible(true)
            } else {
                fileFragment.setControlsVisible(false)
            }
        }, {
            if (recordType == 0) {
                liveFragment.setBottomVisible(true)
                liveFragment.setSearchVisible(false)
                liveFragment.fadeAnimator.start()
            } else {
                fileFragment.setControlsVisible(true)
                fileFragment.alphaAnimator.start()
            }
        })
        renameDialog.setOnShowListener { onRenameDialogShow(it) }
        renameDialog.setOnDismissListener { onRenameDialogDismiss(it) }
        // A single NoticeDialog is created on first use and then reused, so repeated interrupts
        // replace its message instead of stacking dialogs.
        interruptListener = object : OtherAppInterruptListener {
            override fun onInterrupt(msg: String) {
                if (interruptDialog == null) {
                    interruptDialog = NoticeDialog(this@RecordActivity)
                }
                interruptDialog?.setMessage(msg)
                if (interruptDialog?.isShowing == false) {
                    interruptDialog?.show()
                }
            }
        }
        SpeechRecorder.getInstance().tipListener = interruptListener
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // A missing extra reads as 0, the live mode; only a null intent yields -1.
        recordType = intent?.getIntExtra("recordType", 0) ?: -1
        setupRecordMenu()
        onReset()
        // Both fragments share one container. Only the fragment matching recordType is shown, and
        // the other is hidden if it was ever added.
        val transaction = supportFragmentManager.beginTransaction()
        if (recordType == 0) {
            if (!liveFragment.isAdded) {
                transaction.add(R.id.container, liveFragment)
            }
            if (fileFragment.isAdded) {
                transaction.hide(fileFragment)
            }
            transaction.show(liveFragment).commit()
            liveFragment.setRecordEventListener(this)
        } else {
            if (!fileFragment.isAdded) {
                transaction.add(R.id.container, fileFragment)
            }
            if (liveFragment.isAdded) {
                transaction.hide(liveFragment)
            }
            transaction.show(fileFragment).commit()
            fileFragment.setRecordEventListener(this)
        }
        setupTitleLayoutListener()
    }

    override fun onResume() {
        super.onResume()
        // The floating view is shown only while the recorder is busy in the mode other than this
        // screen's: file mode on the live screen, realtime on the file screen.
        if (recordType == 0) {
            if (recorder.recording && recorder.isFileMode()) {
                FloatingViewHelp.get().show()
            } else FloatingViewHelp.get().hide()
        } else {
            if (recorder.recording && recorder.isRealtime()) {
                FloatingViewHelp.get().show()
            } else FloatingViewHelp.get().hide()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (renameDialog.isShowing) {
            renameDialog.dismiss()
        }
        if (exitDialog.isShowing) {
            exitDialog.dismiss()
        }
        if (networkReceiver != null) {
            NetReceiverUtils.unregisterReceiver(networkReceiver!!)
            networkReceiver = null
        }
        interruptDialog?.let { if (it.isShowing) it.dismiss() }
        interruptDialog = null
        // The identity check leaves in place any other listener set on the recorder later.
        if (recorder.tipListener === interruptListener) {
            recorder.tipListener = null
        }
        interruptListener = null
    }

    override fun onBackPressed() {
        // The exit prompt appears only when the recording in progress belongs to this screen's
        // mode; otherwise back just closes the screen.
        if (recorder.recording && recordType == recorder.recordType) {
            if (!exitDialog.isShowing) {
                exitDialog.show()
            }
        } else {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back key-down is routed to onBackPressed and consumed, so the exit-prompt logic also
        // covers the hardware back key.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            onBackPressed()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_activity_record
    }

    private fun setupTitleLayoutListener() {
        // -1 never equals a View visibility constant, so the first layout pass always applies the
        // margin.
        var marginCheckState = -1
        // keep room for the rename icon next to the title
        findViewById<ImageView>(R.id.bt_rename).viewTreeObserver.addOnGlobalLayoutListener {
            // Work is done only when the rename icon's visibility changed since the last pass, so
            // the title is not laid out again on every global layout.
            if (findViewById<ImageView>(R.id.bt_rename).visibility != marginCheckState) {
                val lp = findViewById<WidthWrapTextView>(R.id.tvTitle).layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    marginCheckState = findViewById<ImageView>(R.id.bt_rename).visibility
                    val marginRight =
                        if (findViewById<ImageView>(R.id.bt_rename).visibility == View.VISIBLE) DensityUtil.dp2px(
                            20f
                        ) else 0
                    lp.rightMargin = marginRight
                    val tv = findViewById<WidthWrapTextView>(R.id.tvTitle)
                    // Reassigning the same text and then requesting layout makes the title measure
                    // again against the new right margin.
                    tv.text = tv.text
                    findViewById<WidthWrapTextView>(R.id.tvTitle).requestLayout()
                }
            }
        }
    }

    fun setupRecordMenu() {
        val ivMenu = findViewById<ImageView>(R.id.ivRightMore)
        ivMenu.setImageResource(R.mipmap.ast_translate_suspend)
        // The menu icon uses the same ownership test as onBackPressed, so it appears only for a
        // recording in this screen's mode.
        ivMenu.visibility = if (recorder.recording && recordType == recorder.recordType) {
            View.VISIBLE
        } else View.GONE
        ivMenu.setOnClickListener { onMoreClick(it) }
    }

    private fun onTitleClick(view: View) {
        if (!renameDialog.isShowing) {
            renameDialog.setText(findViewById<WidthWrapTextView>(R.id.tvTitle).text.toString())
            renameDialog.show()
        }
    }

    private fun onRenameDialogShow(di: DialogInterface) {
        dialogShowing = true
    }

    private fun onRenameDialogDismiss(di: DialogInterface) {
        dialogShowing = false
    }

    private fun onMoreClick(view: View) {
        if (recorder.recording && recordType == recorder.recordType) {
            requestRequiredPermissions()
        } else {
            finish()
        }
    }

    override fun initData() {
        findViewById<ImageView>(R.id.ivBack).setOnSafeClickListener {
            onBackPressed()
        }
        // The flag is cleared right after the notice is shown, so the notice appears only once
        // until the flag is set again.
        if (AstUtils.pendingFlag) {
            NoticeDialog(this, false)
                .setMessage("已为您自动恢复上次的转写记录。您可以继续录制，或进行保存。")
                .show()
            AstUtils.pendingFlag = false
        }
    }

    override fun onReset() {
        findViewById<WidthWrapTextView>(R.id.tvTitle).text =
            if (recordType == 0) "实时转写" else "录音转写"
    }

    override fun onMessage(name: String) {
        findViewById<WidthWrapTextView>(R.id.tvTitle).text = name
    }

    override fun onStateChanged(enable: Boolean) {
        findViewById<ImageView>(R.id.bt_rename).visibility =
            if (enable) View.VISIBLE else View.GONE
    }

    private fun onNetworkChanged(isConnected: Boolean) {
        // Availability is queried again from AsrUtils, and only the live fragment's tip views are
        // updated; both lookups are skipped when that fragment has no view yet.
        val isNetWorkReady = AsrUtils.isNetworkAvailable(this)
        liveFragment.view?.findViewById<LinearLayout>(R.id.layoutTip)
            ?.let {
                it.visibility = if (isNetWorkReady) View.GONE else View.VISIBLE
            }
        if (!isNetWorkReady) {
            liveFragment.view?.findViewById<TextView>(R.id.tvErrorTip)
                ?.let { tv ->
                    tv.text = "当前无网络连接"
                }
        }
    }

    /**
     * Renames the record on the recorder first, then mirrors the new name in the title.
     */
    fun renameRecord(newName: String) {
        recorder.renameRecord(newName)
        findViewById<WidthWrapTextView>(R.id.tvTitle).text = newName
    }

    fun requestRequiredPermissions() {
        // Below API 23 no runtime grant is needed, so the activity finishes at once. Otherwise a
        // missing grant opens the system overlay settings for this package and waits for the
        // result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {                //先判断当前系统版本
            if (!Settings.canDrawOverlays(this)) {//检查悬浮窗权限
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                intent.data = Uri.parse("package:${AppContext.get().packageName}")
                startActivityForResult(intent, 998)
                return
            }
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 998 matches the settings launch in requestRequiredPermissions. The screen
        // closes only once the permission is granted; otherwise a toast asks for it and the screen
        // stays open.
        if (requestCode == 998) {
            //6.0才用动态权限，检查悬浮窗权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                finish()
                return
            }
            ToastUtil.showToast("请允许悬浮窗权限")
        }
    }
}
