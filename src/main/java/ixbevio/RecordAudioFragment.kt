/*
 * Runs a recording screen. It checks microphone and storage permissions, then starts, pauses and
 * resumes recording through AudioRecordController, and shows the RecordManager state on the start,
 * save and close buttons, the elapsed-time label and the wave view. initData sets a RecordListener
 * on the controller so that wave data and state changes reach the views, and onDestroy clears it.
 * A main-looper Handler reposts timerTask every 500 ms to refresh the label until save, close or
 * destruction removes it. Side-menu state goes out through the optional SliderCallback on init, on
 * start, on save and on close.
 */
package ixbevio

import android.Manifest
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.ui.AstMainActivity
import com.evledex.asrsdk.ui.RecordTingJianActivity
import java.util.concurrent.ArrayBlockingQueue
import unnamed.AsrUtils
import unnamed.AudioRecordController
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordHelper
import unnamed.PermissionApplyDialog
import unnamed.PermissionHelper2
import pub.devrel.easypermissions.EasyPermissions
import unnamed.RecordListener
import unnamed.RecordStatus
import unnamed.ResourceUtils
import unnamed.SliderCallback
import unnamed.ToastUtil

class RecordAudioFragment :BaseFragment(),
    EasyPermissions.PermissionCallbacks{
    /**
     * Each getter calls requireView and findViewById on every access, so these are only usable
     * while the fragment's view exists.
     */
    private val bottomView get() = requireView().findViewById<android.view.View>(R.id.bottomView)
    private val ivLogo get() = requireView().findViewById<android.widget.ImageView>(R.id.ivLogo)
    private val ivRecordClose get() = requireView().findViewById<android.widget.ImageView>(R.id.ivRecordClose)
    private val ivRecordSave get() = requireView().findViewById<android.widget.ImageView>(R.id.ivRecordSave)
    private val ivRecordStart get() = requireView().findViewById<android.widget.ImageView>(R.id.ivRecordStart)
    private val tvRecordTime get() = requireView().findViewById<android.widget.TextView>(R.id.tvRecordTime)
    private val waveView get() = requireView().findViewById<com.evledex.asrsdk.widget.WaveView>(R.id.wave_view)
    /**
     * Button state is read from asrClient.getState(), while the recording and store-mode flags
     * come from this controller, so the two must agree for the UI to be consistent.
     */
    val recorder by lazy { AudioRecordController.getInstance() }
    private var recordEventListener: SliderCallback? = null
    fun setRecordEventListener(listener: SliderCallback) {
        this.recordEventListener = listener
    }
    val asrClient by lazy {
        RecordManager.getInstance()
    }
    private val handler = Handler(Looper.getMainLooper())
    override fun getLayoutId(): Int {
        return R.layout.asr_fragment_record_audio
    }


    override fun initData() {
        // An already running store-mode recording only has its timer, wave data and buttons
        // restored, and nothing is restarted. A recording in any other mode matches neither
        // branch, so nothing starts.
        if (recorder.isRecording&&recorder.isStoreMode()) {
            startTimer()
            keepScreenOn()
            waveView?.appendWaveData(recorder.audioQueue)
            refreshButtonsOnRecordChange()
        } else if (!recorder.isRecording) {
            checkPermissionsAndStart()
        }
        updateSideViews()
        // This replaces any earlier listener on the controller. State changes refresh the buttons
        // only in store mode.
        recorder.recordListener = object : RecordListener {
            override fun onAudioQueue(waveDataCacheQueue: ArrayBlockingQueue<Byte>) {
                waveView?.appendWaveData(waveDataCacheQueue)
            }

            override fun onStateChanged(state: RecordStatus.RecordState) {
                if (recorder.isStoreMode()) {
                    refreshButtonsOnRecordChange()
                }
            }

            // Both success callbacks dismiss the loading dialog that the save button showed and go
            // back to the main activity.
            override fun onConvertSuccess(item: ConvertRecordEntity) {
                ToastUtil.show("保存成功")
                AstMainActivity.startMain(hostActivity)
                loadingDialog?.dismiss()
            }
            override  fun onUploadState(rebuilt: Boolean) {
            }
            override fun onResultText(message: String) {
                 ToastUtil.show("已成功保存到本地")
                loadingDialog?.dismiss()
                AstMainActivity.startMain(requireContext())
            }
        }
        ivRecordStart.setOnClickListener {

            // The start button is blocked while the controller is recording in a non-store mode.
            // Otherwise it takes the same permission path, which ends in toggleRecording.
            if (recorder.isRecording&&!recorder.isStoreMode()) {
                ToastUtil.showWithGravity("APP正在使用麦克风录音",Gravity.CENTER)
            }else{
                checkPermissionsAndStart()
            }
        }
        // The timer is removed before finishRecording so the label stops updating. The loading
        // dialog stays up until onConvertSuccess or onResultText dismisses it.
        ivRecordSave.setOnClickListener {
            loadingDialog?.show()
            handler.removeCallbacks(timerTask)
            recorder.finishRecording()
            waveView?.reset()
            resetControls()
            updateSideViews()
        }

        ivRecordClose.setOnClickListener {
          // Nothing is stopped unless the user confirms the popup. Only then is the timer removed
          // and the recording handed to syncRecordToServer.
          AsrUtils.showConfirmCancelPopup(activity,"是否确定关闭录音？确定后不保存",ivRecordClose) {
              handler.removeCallbacks(timerTask)
              recorder.syncRecordToServer()
              waveView?.reset()
              resetControls()
              updateSideViews()
              AsrUtils.dismissPopup()
          }
        }
    }


    /**
     * Checks the microphone first, then storage, and shows at most one dialog per call. A grant
     * re-enters this method through onPermissionsGranted. For example, with neither permission
     * granted: microphone dialog, then grant, then the storage dialog, then grant, then
     * toggleRecording starts recording.
     */
    fun checkPermissionsAndStart() {
        var dialog: PermissionApplyDialog? = null
        val ctx = requireContext()
        when {
            !EasyPermissions.hasPermissions(ctx, Manifest.permission.RECORD_AUDIO) -> {
                dialog = PermissionApplyDialog(
                    ctx, 104
                ).setTitleRes(R.string.per_record_microphone_title)
                    .setContent(R.string.per_record_microphone_desc)
                dialog.nextListener = View.OnClickListener {
                    ResourceUtils.getRationaleText(R.string.record_audio)
                    PermissionHelper2.requestPermissions2(this,
                        104,
                        Manifest.permission.RECORD_AUDIO)
                }
            }
            !EasyPermissions.hasPermissions(ctx, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) -> {
                dialog = PermissionApplyDialog(
                    ctx, 102).setTitleRes(R.string.per_record_sdcard_title)
                    .setContent(R.string.per_record_sdcard_desc)
                dialog.nextListener = View.OnClickListener {
                    ResourceUtils.getRationaleText(R.string.sdcard)

                    PermissionHelper2.requestPermissions2(this,
                        102,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
            else -> {
                toggleRecording()
            }
        }
        dialog?.show()
    }

    /**
     * The action depends on the RecordManager state: IDLE starts, RECORDING pauses and PAUSE
     * resumes. STOP and FINISH do nothing.
     */
    fun toggleRecording() {
        when (asrClient.getState()) {
            RecordHelper.RecordState.IDLE -> {
                //是否可录音
                if (!AsrUtils.canRecordAudio()) {
                    ToastUtil.showWithGravity("麦克风正在使用中",Gravity.CENTER)
                    return
                }
                //开始录音
                recorder.startRecording(1)

                startTimer()
                refreshButtonsOnRecordChange()
                updateSideViews()
                keepScreenOn()
                //设置更多布局
                (activity as RecordTingJianActivity).setupMoreButton()
            }
            RecordHelper.RecordState.RECORDING -> {
                //暂停
                recorder.pauseRecording()
                refreshButtonsOnRecordChange()
            }
            RecordHelper.RecordState.PAUSE -> {
                //恢复
                //是否可录音
                if (!AsrUtils.canRecordAudio()) {
                    ToastUtil.showWithGravity("麦克风正在使用中",Gravity.CENTER)
                    return
                }
                // Resume is attempted only when the controller's isPaused flag is false. Otherwise
                // a toast is shown and the state is left as it is.
                if (recorder.isPaused){
                    ToastUtil.showWithGravity("您点得太快了。",Gravity.CENTER)
                    return
                }
                recorder.resumeRecording()
               refreshButtonsOnRecordChange()
            }
            RecordHelper.RecordState.STOP -> {

            }
            RecordHelper.RecordState.FINISH -> {

            }
        }
    }
    /**
     * In IDLE or FINISH, the save button stays visible only while the controller still reports
     * recording. PAUSE and STOP leave the close button and the time label untouched.
     */
    fun refreshButtonsOnRecordChange() {
        when (asrClient.getState()) {
            RecordHelper.RecordState.IDLE,RecordHelper.RecordState.FINISH -> {
                ivRecordStart.setImageResource(R.drawable.bt_ast_record_play_new)
                if (!recorder.isRecording) {
                    ivRecordSave.visibility = View.GONE
                }else{
                    ivRecordSave.visibility = View.VISIBLE
                }
                ivRecordClose.visibility = View.GONE
                tvRecordTime.text = "00:00:00"
            }
            RecordHelper.RecordState.RECORDING -> {
                ivRecordStart.setImageResource(R.drawable.bt_ast_record_pause)
                ivRecordSave.visibility = View.VISIBLE
                ivRecordClose.visibility = View.VISIBLE
            }
            RecordHelper.RecordState.PAUSE,RecordHelper.RecordState.STOP -> {
                ivRecordStart.setImageResource(R.drawable.bt_ast_record_play_new)

                ivRecordSave.visibility = View.VISIBLE
            }

        }
    }

    /**
     * The existing callback is removed before posting, so repeated calls never run two timer
     * chains at once.
     */
    fun startTimer() {
        handler.removeCallbacks(timerTask)
        handler.post(timerTask)
    }

    private fun updateTimeText() {
        // The controller value is divided by 1000 before formatting, so 65000 becomes 65 and is
        // then formatted as hours, minutes and seconds.
        val seconds = recorder.getElapsedSeconds() / 1000
        val formattedTime = AsrUtils.formatDurationHms(seconds)
        tvRecordTime.text = formattedTime
        // The task reposts itself, so the refresh loop runs until a removeCallbacks call or
        // onDestroy stops it.
        handler.postDelayed(timerTask, 500)
    }

    fun resetControls() {
        ivRecordStart.setImageResource(R.drawable.bt_ast_record_play_new)
        ivRecordSave.visibility = View.GONE
        ivRecordClose.visibility = View.GONE
        tvRecordTime.text = "00:00:00"
    }

    /**
     * The side menu is enabled only during a store-mode recording. In every other case the
     * listener is reset and the save and close buttons are hidden.
     */
    fun updateSideViews() {
        //侧滑菜单按钮可用不可用
        recordEventListener?.onStateChanged((recorder.isRecording&&recorder.isStoreMode()))
        if ((recorder.isRecording&&recorder.isStoreMode())) {
            recordEventListener?.onMessage(recorder.recordName)
        } else {
            recordEventListener?.onReset()
            ivRecordClose.visibility = View.GONE
            ivRecordSave.visibility = View.GONE
        }
    }

    // Refreshes the elapsed time label every 500 ms
    val timerTask by lazy { Runnable { updateTimeText() } }

    /**
     * requestCode is ignored. Calling checkPermissionsAndStart again prompts for the next missing
     * permission or starts recording.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        checkPermissionsAndStart()
    }

    /**
     * Any denial, whatever the request code, passes the denied permissions to
     * goToAppSettingsIfDenied.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        goToAppSettingsIfDenied(this, perms)

    }
    /**
     * The keep-screen-on flag is cleared only in onDestroy.
     */
    fun keepScreenOn() {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun setControlsVisible(visible: Boolean) {
        bottomView.visibility = if (visible) View.VISIBLE else View.GONE
        ivLogo.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Fades bottomView and ivLogo from alpha 0 to 1 over 300 ms. It leaves visibility alone, so
     * views hidden by setControlsVisible(false) stay hidden.
     */
    val fadeAnimator: ValueAnimator by lazy { ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener {
            val ratio = it.animatedValue as Float
            bottomView.alpha = ratio
            ivLogo.alpha = ratio
        }
        duration = 300
    }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener stops the controller from calling back into this fragment's views.
        // removeCallbacksAndMessages(null) ends the timer loop.
        recorder.recordListener=null
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        handler.removeCallbacksAndMessages(null)
    }
}
