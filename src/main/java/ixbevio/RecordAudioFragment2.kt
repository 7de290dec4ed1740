/*
 * Runs a recording screen that first checks microphone permission, then storage permission, and
 * then starts, pauses or resumes a SpeechRecorder according to the current RecordManager state.
 * The recording can then be saved or discarded. While recording, a main-thread handler reposts a
 * runnable every 500 ms to show elapsed time, and the screen is kept on. updateRecordButtons sets
 * button images and visibility from the engine state. updateControls tells an optional
 * SliderCallback whether a file-mode recording is active. The recorder listener feeds wave data to
 * the WaveView and, after a save completes, dismisses the loading dialog and opens the main
 * activity.
 */
package ixbevio

import android.Manifest
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.ui.AstMainActivity
import com.evledex.asrsdk.ui.oldengine.RecordActivity
import com.evledex.asrsdk.widget.WaveView
import java.util.concurrent.ArrayBlockingQueue
import unnamed.AsrConfig
import unnamed.AsrCallback
import unnamed.AsrUtils
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordHelper
import unnamed.PermissionApplyDialog
import unnamed.PermissionHelper2
import pub.devrel.easypermissions.EasyPermissions
import unnamed.ResourceUtils
import unnamed.SliderCallback
import unnamed.SpeechRecorder
import unnamed.ToastUtil

class RecordAudioFragment2 : BaseFragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Both instances come from getInstance() on first access. The recorder may already be
     * recording when this fragment is created, which initData checks before starting anything.
     */
    private val recordController: SpeechRecorder by lazy(SpeechRecorderFactory)
    private val asrEngine: RecordManager by lazy(RecordManagerFactory)
    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Fades the bottom bar and logo together from 0 to 1 over 300 ms. Nothing in this class starts
     * it.
     */
    val alphaAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animator ->

                bottomView.alpha = (animator.animatedValue as Float)
                ivLogo.alpha = (animator.animatedValue as Float)
            }
            duration = 300L
        }
    }

    // Refreshes the elapsed recording time every 500 ms
    private val timerRunnable: Runnable by lazy {
        Runnable {
            // The recorder value is divided by 1000 before formatting, so a value of 65000 is
            // passed to the formatter as 65.
            tvRecordTime.text = AsrUtils.formatDurationHms(recordController.durationSeconds / 1000L)
            // The runnable reposts itself, so the loop runs until its callbacks are removed. That
            // happens on save, close or destroy.
            uiHandler.postDelayed(timerRunnable, 500L)
        }
    }

    /**
     * Set through setRecordEventListener. While it is null, updateControls only changes this
     * fragment's own views.
     */
    private var recordEventListener: SliderCallback? = null

    /**
     * These getters look the view up on every access, and the !! throws if they are used before
     * the view exists or after it is gone. waveView returns null in that case instead.
     */
    private val bottomView: LinearLayout get() = view!!.findViewById(R.id.bottomView)
    private val ivRecordStart: ImageView get() = view!!.findViewById(R.id.ivRecordStart)
    private val ivRecordSave: ImageView get() = view!!.findViewById(R.id.ivRecordSave)
    private val ivRecordClose: ImageView get() = view!!.findViewById(R.id.ivRecordClose)
    private val ivLogo: ImageView get() = view!!.findViewById(R.id.ivLogo)
    private val tvRecordTime: TextView get() = view!!.findViewById(R.id.tvRecordTime)
    private val waveView: WaveView? get() = view?.findViewById(R.id.wave_view)

    override fun getLayoutId(): Int = R.layout.asr_fragment_record_audio

    override fun initData() {
        if (AsrConfig.debugEnabled) {
            ivLogo.visibility = View.GONE
        }

        // If a file-mode recording is already running, the timer, screen flag, wave data and
        // buttons are restored instead of starting again. A recording in another mode is left
        // untouched. Only an idle recorder leads to the permission check and start.
        if (recordController.recording && recordController.isFileMode()) {
            restartTimer()
            keepScreenOn()
            waveView?.appendWaveData(recordController.audioQueue)
            updateRecordButtons()
        } else if (!recordController.recording) {
            checkPermissionsAndStart()
        }

        updateControls()

        // Replaces the recorder's listener. onDestroy sets it back to null so the recorder stops
        // calling into this fragment.
        recordController.recordListener = object : AsrCallback {
            override fun onStart() {}
            // onRecord and onResult both end a save: each shows a toast, dismisses the loading
            // dialog shown by onSaveClick, and opens the main activity.
            override fun onRecord(item: ConvertRecordEntity) {
                ToastUtil.showToast("保存成功")
                AstMainActivity.startMain(requireContext())
                loadingDialog?.dismiss()
            }

            override fun onError(state: RecordHelper.RecordState) {
                if (recordController.isFileMode()) {
                    updateRecordButtons()
                }
            }

            override fun onResult(msg: String) {
                ToastUtil.showToast("已成功保存到本地")
                loadingDialog?.dismiss()
                AstMainActivity.startMain(requireContext())
            }

            override fun onStop() {}
            override fun onCancel() {}

            override fun onAudioData(waveDataCacheQueue: ArrayBlockingQueue<Byte>) {
                waveView?.appendWaveData(waveDataCacheQueue)
            }
        }

        ivRecordStart.setOnClickListener { onStartClick(this, it) }
        ivRecordSave.setOnClickListener { onSaveClick(this, it) }
        ivRecordClose.setOnClickListener { onCloseClick(this, it) }
    }

    fun setRecordEventListener(recordEventListener: SliderCallback) {
        this.recordEventListener = recordEventListener
    }

    /**
     * The microphone is checked before storage. A missing permission shows an explanation dialog
     * and returns. onPermissionsGranted calls this method again, so the next permission is checked
     * in turn, and toggleRecording runs only once both are held. Request codes 104 and 102 tie
     * each dialog to its request.
     */
    private fun checkPermissionsAndStart() {
        if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.RECORD_AUDIO)) {
            val dialog = PermissionApplyDialog(requireContext(), 104)
                .setTitleRes(R.string.per_record_microphone_title)
                .setContent(R.string.per_record_microphone_desc)
            dialog.nextListener = View.OnClickListener { onRecordPermissionClick(this, it) }
            dialog.show()
            return
        }

        if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val dialog = PermissionApplyDialog(requireContext(), 102)
                .setTitleRes(R.string.per_record_sdcard_title)
                .setContent(R.string.per_record_sdcard_desc)
            dialog.nextListener = View.OnClickListener { onStoragePermissionClick(this, it) }
            dialog.show()
            return
        }

        toggleRecording()
    }

    private fun toggleRecording() {
        // One method handles start, pause and resume according to the engine state. FINISH, STOP
        // and any other state do nothing.
        when (asrEngine.getState()) {
            RecordHelper.RecordState.IDLE -> {
                // If the microphone cannot be opened, a toast is shown and nothing starts.
                if (!AsrUtils.canRecordAudio()) {
                    ToastUtil.showToastAt("麦克风正在使用中", Gravity.CENTER)
                    return
                }
                // After starting, the timer restarts, the buttons and listener are updated and the
                // screen is kept on. The host activity must be a RecordActivity for the cast
                // below.
                recordController.startRecording(1)
                restartTimer()
                updateRecordButtons()
                updateControls()
                keepScreenOn()
                (activity as RecordActivity).setupRecordMenu()
            }
            RecordHelper.RecordState.RECORDING -> {
                recordController.pauseRecording()
                updateRecordButtons()
            }
            RecordHelper.RecordState.PAUSE -> {
                if (!AsrUtils.canRecordAudio()) {
                    ToastUtil.showToastAt("麦克风正在使用中", Gravity.CENTER)
                    return
                }
                // When the engine reports PAUSE but the recorder's paused flag is still true, the
                // tap counts as too quick and is ignored with a toast. Recording resumes only when
                // the flag is false.
                if (recordController.paused) {
                    ToastUtil.showToastAt("您点得太快了。", Gravity.CENTER)
                } else {
                    recordController.resumeRecording()
                    updateRecordButtons()
                }
            }
            else -> {}
        }
    }

    /**
     * IDLE and FINISH show the play icon, hide close and reset the time, and show save only while
     * the recorder still reports recording. RECORDING shows the pause icon plus save and close.
     * PAUSE and STOP show the play icon and save, and leave close as it was.
     */
    private fun updateRecordButtons() {
        when (asrEngine.getState()) {
            RecordHelper.RecordState.IDLE ,
            RecordHelper.RecordState.FINISH -> {
                ivRecordStart.setImageResource(R.drawable.bt_ast_record_play_new)
                if (!recordController.recording) {
                    ivRecordSave.visibility = View.GONE
                } else {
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
            RecordHelper.RecordState.PAUSE ,
            RecordHelper.RecordState.STOP -> {
                ivRecordStart.setImageResource(R.drawable.bt_ast_record_play_new)
                ivRecordSave.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * The timer is removed before finishing so that it does not overwrite the reset time text. The
     * loading dialog is dismissed later by the recorder's onRecord or onResult callback.
     */
    private fun onSaveClick(fragment: RecordAudioFragment2, view: View) {
        fragment.loadingDialog?.show()
        fragment.uiHandler.removeCallbacks(fragment.timerRunnable)
        fragment.recordController.finishRecording()
        fragment.waveView?.reset()
        fragment.resetUi()
        fragment.updateControls()
    }

    /**
     * This only opens a confirmation popup anchored at the close button. The recording is
     * discarded in onConfirmClose.
     */
    private fun onCloseClick(fragment: RecordAudioFragment2, view: View) {
        AsrUtils.showConfirmCancelPopup(
            fragment.activity,
            "是否确定关闭录音？确定后不保存",
            fragment.ivRecordClose,
            View.OnClickListener { onConfirmClose(fragment, it) }
        )
    }

    /**
     * Deletes the recording instead of finishing it, resets the UI the same way a save does, and
     * dismisses the popup.
     */
    private fun onConfirmClose(fragment: RecordAudioFragment2, view: View) {
        fragment.uiHandler.removeCallbacks(fragment.timerRunnable)
        fragment.recordController.deleteRecord()
        fragment.waveView?.reset()
        fragment.resetUi()
        fragment.updateControls()
        AsrUtils.dismissPopup()
    }

    private fun resetUi() {
        ivRecordStart.setImageResource(R.drawable.bt_ast_record_play_new)
        ivRecordSave.visibility = View.GONE
        ivRecordClose.visibility = View.GONE
        tvRecordTime.text = "00:00:00"
    }

    /**
     * In debug mode the logo stays hidden even when visible is true.
     */
    fun setControlsVisible(visible: Boolean) {
        bottomView.visibility = if (visible) View.VISIBLE else View.GONE
        ivLogo.visibility = if (visible) View.VISIBLE else View.GONE
        if (AsrConfig.debugEnabled) {
            ivLogo.visibility = View.GONE
        }
    }

    private fun onStartClick(fragment: RecordAudioFragment2, view: View) {
        // A recording running in another mode blocks the start button with a toast.
        if (fragment.recordController.recording && !fragment.recordController.isFileMode()) {
            ToastUtil.showToastAt("APP正在使用麦克风录音", Gravity.CENTER)
            return
        }
        fragment.checkPermissionsAndStart()
    }

    private fun onRecordPermissionClick(fragment: RecordAudioFragment2, view: View) {
        ResourceUtils.getRationaleText(R.string.record_audio)
        // Requests RECORD_AUDIO with code 104. The outcome arrives through the EasyPermissions
        // callbacks at the end of this class.
        PermissionHelper2.requestPermissions2(fragment, 104, Manifest.permission.RECORD_AUDIO)
    }

    private fun onStoragePermissionClick(fragment: RecordAudioFragment2, view: View) {
        ResourceUtils.getRationaleText(R.string.sdcard)
        // Requests WRITE_EXTERNAL_STORAGE with code 102, and the result follows the same callback
        // path as the microphone request.
        PermissionHelper2.requestPermissions2(fragment, 102, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun updateControls() {
        // Reports true only for a file-mode recording that is running, and then passes its
        // voiceName. Otherwise the listener is reset and the save and close buttons are hidden.
        recordEventListener?.onStateChanged(recordController.recording && recordController.isFileMode())
        if (recordController.recording && recordController.isFileMode()) {
            recordEventListener?.onMessage(recordController.voiceName)
        } else {
            recordEventListener?.onReset()
            ivRecordClose.visibility = View.GONE
            ivRecordSave.visibility = View.GONE
        }
    }

    /**
     * Removing the callback before posting keeps a single timer chain, and post runs it right away
     * so the time appears without waiting 500 ms.
     */
    private fun restartTimer() {
        uiHandler.removeCallbacks(timerRunnable)
        uiHandler.post(timerRunnable)
    }

    private fun keepScreenOn() {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Clears the recorder listener and the keep-screen-on flag. The null argument removes every
     * pending handler message, including the timer loop.
     */
    override fun onDestroy() {
        super.onDestroy()
        recordController.recordListener = null
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        uiHandler.removeCallbacksAndMessages(null)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Runs the check again whatever the request code, so the next missing permission or the
        // actual start follows.
        checkPermissionsAndStart()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        goToAppSettingsIfDenied(this, perms)
    }
}
