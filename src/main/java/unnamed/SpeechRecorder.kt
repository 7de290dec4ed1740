/*
 * Runs one audio recording session at a time, from start to upload or deletion, for two modes:
 * realtime transcription and plain file recording. startRecording or loadRecord first set
 * recordType, and the data listener installed by configureRecorder then routes each captured chunk
 * by that type: into the recognizer buffer, into a temporary wave file, and into the waveform
 * queue. Recognition results arrive through the listener that startAsr installs. They build up in
 * resultList, finalText and finalFilterText under the instance lock, which reloadResults also
 * takes. finishRecording or deleteRecord stop capture, pass the session to the sync manager or the
 * delete API, and then call resetState. A call-state listener pauses and resumes the recording
 * around phone calls.
 */
package unnamed

import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.google.gson.Gson
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.Aiist
import com.evledex.asrsdk.bean.HttpResultEntity
import com.evledex.asrsdk.bean.ast.AudioRecordCache
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.bean.ast.KeypointRange
import com.evledex.asrsdk.bean.ast.RecordAudioRequest
import com.evledex.asrsdk.bean.ast.ResultVoice
import com.evledex.asrsdk.utils.ast.FloatingViewHelp
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.concurrent.ArrayBlockingQueue
import okhttp3.RequestBody

/**
 * Reached only through getInstance, so every caller shares the session state held in the fields
 * below.
 */
class SpeechRecorder private constructor() {

    /**
     * initPhoneListener creates it once. startRecording and loadRecord register it for call-state
     * changes, and stopRecording unregisters it.
     */
    var phoneStateListener: PhoneStateListener? = null

    /**
     * 当前录音对象。
     * 包含当前录音的元信息：名称、时长、结果列表等。
     */
    var voiceCache: AudioRecordCache? = null

    /** 是否正在录音（未结束） */
    var recording: Boolean = false

    /** 是否暂停中 */
    var paused: Boolean = false

    private val gson = Gson()

    // 录音文字及过滤后的文字
    var finalText = StringBuilder()
    /**
     * Both builders grow only when a final recognition result arrives. loadRecord and
     * reloadResults replace them with text rebuilt from the whole result list.
     */
    var finalFilterText = StringBuilder()

    /** 识别结果列表 */
    var resultList: MutableList<ResultVoice.ResultDtoListBean> = arrayListOf()
    /**
     * Holds only the latest non-final segment. Each partial result replaces it and each final
     * result clears it. finishRecording appends whatever is left to resultList so that the
     * trailing speech is kept.
     */
    private val partialResultList = arrayListOf<ResultVoice.ResultDtoListBean>()

    /**
     * Collects the language active at start plus the language of every final result.
     * finishRecording derives lanStatus from this set.
     */
    private val languages = HashSet<String>()

    /**
     * Chooses between the filtered and the plain variant for displayText, keypoints_ and
     * partialText. resetState reloads it from AppConfig3.
     */
    var useFilterText = AppConfig3.useFilterText
    var recordListener: AsrCallback? = null
    var tipListener: OtherAppInterruptListener? = null

    /**
     * Delayed pause and resume steps and listener notifications are posted here so that they run
     * on the main thread.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Sets the recorder output format and, through getExtension, the extension of each new
     * appFileId.
     */
    private var recordFormat = RecordConfig.RecordFormat.MP3

    private val audioConverterLazy = lazy {
        PcmWaveConverter()
    }

    private val asrController = AsrController.getInstance()

    /** 录音对象 */
    private val recorder: RecordManager = RecordManager.getInstance()

    /** 录音文件 */
    lateinit var recordFile: File

    /**
     * Count of raw bytes captured in this session; each data chunk adds its size. durationSeconds,
     * correctionTime and every RecordTimeEvent are derived from it.
     */
    var recordedBytes: Long = 0

    var voiceName: String = ""
    @JvmField
    var appFileId: String = ""

    var language = "cn"

    /**
     * -1 means no session, 0 means realtime and 1 means file recording. configureRecorder reads it
     * to pick a directory, so it must be set before that call.
     */
    var recordType = -1

    /** 用于本地保存结果数据 */
    var recordId: String = ""

    /**
     * Capacity of the waveform ring buffer: one byte for every five units of screen width. A width
     * of 1080 gives 216 bytes.
     */
    private val bufferSize = DensityUtil.getScreenWidth() / 5
    private val audioQueueLazy = lazy { ArrayBlockingQueue<Byte>(bufferSize) }
    /**
     * Both lists are rebuilt together from the result list by SensitiveWordFilter in loadRecord
     * and reloadResults. keypoints_ exposes one of them.
     */
    private val keypoints = mutableListOf<KeypointRange>()
    private val filteredKeypoints = mutableListOf<KeypointRange>()

    /**
     * Time in ms of the last switch that was accepted. switchLanguage compares the current time
     * against it.
     */
    private var lastLangSwitchTime = 0L

    val displayText: String
        get() = (if (useFilterText) finalFilterText else finalText).trim().toString()

    /** In ms, the unit of voiceTime and of the screens that show it. */
    val durationSeconds: Long
        get() = recordedBytes * 1000 /  RecordManager.getInstance().getBytesPerSecond()

    /**
     * Returns the filtered list exactly when displayText returns the filtered text, so the two
     * stay consistent.
     */
    val keypoints_: List<KeypointRange>
        get() = if (useFilterText) filteredKeypoints else keypoints

    /**
     * Pauses capture and recognition together. The session model and the recorder stop, the
     * controller's sending and reconnecting flags are cleared, and the end message is sent only if
     * the socket is still open.
     */
    fun pauseRecording() {
        asrSession.stop()
        recorder.pause()
        paused = true

        // 暂停识别，连接仍打开时发送结束数据
        val controller = asrController
        controller.sending = false
        controller.reconnecting = false
        if (controller.socket?.isOpen == true) {
            controller.socket?.send(controller.buildEndMessage())
        }
        FloatingViewHelp.get().markStatePause()

        // Posts the time event with type 1, whereas the data listener and loadRecord post type 0,
        // carrying the byte count so far.
        EventBus.getDefault().post(RecordTimeEvent.obtain().set(1, recordedBytes))

        // The controller closes 1000 ms later rather than at once, after the end message has been
        // sent. paused is true only during that window.
        mainHandler.postDelayed({
            asrController.close()
            paused = false
        }, 1000)
    }

    /**
     * Sets the language and opens a new recognizer connection before capture resumes. The result
     * listener installed earlier by startAsr stays attached to the controller.
     */
    fun resumeRecording() {
        asrController.setLanguage(language)
        asrController.connect()
        recorder.resume()

        FloatingViewHelp.get().markStateResume()
    }


    /**
     * The call listener is removed first, so that a call-state change during teardown cannot pause
     * or resume a recorder that is being stopped.
     */
    fun stopRecording() {
        asrSession.stop()
        telephonyManager.listen(
            phoneStateListener,
            PhoneStateListener.LISTEN_NONE
        )

        recording = false

        asrController.release()
        recorder.stop()
        FloatingViewHelp.get().markStateFinish()
    }

    /**
     * With no voiceCache, it reports the message through onResult and returns before anything is
     * stopped.
     */
    fun finishRecording() {
        if (voiceCache == null) {
            recordListener?.onResult("记录不存在")
            return
        }

        stopRecording()

        voiceCache?.voiceTime = durationSeconds

        if (isRealtime()) {
            // cn and en together map to "3", only en to "2", only cn to "1", and neither to an
            // empty string. For example, a session started in cn that later received an en final
            // result gives "3".
            val lanStatus = if (languages.contains("cn") && languages.contains("en")) "3"
            else if (languages.contains("en")) "2"
            else if (languages.contains("cn")) "1"
            else ""

            voiceCache!!.lanStatus = lanStatus
            voiceCache!!.voiceTime = durationSeconds

            // Unfinished partial text is kept as a final entry, so speech that never got a final
            // result still reaches the preview and the sync.
            if (partialResultList.isNotEmpty()) {
                resultList.addAll(partialResultList)
            }

            // A copy is made because resetState, at the end of this method, clears resultList
            // while the sync callbacks may still hold this list.
            val validList = ArrayList(resultList)

            // Taken from voiceCache, which resetState leaves untouched, rather than from the
            // appFileId field, which resetState empties.
            val appFileId = voiceCache!!.appFileId

            val convertRecordEntity = ConvertRecordEntity()
            convertRecordEntity.content =
                AsrUtils.buildContentPreview(validList)
            voiceCache?.updataConvertRecordEntity(convertRecordEntity)
            EventBus.getDefault().post(ConvertEvent().also { it.entity = convertRecordEntity })

            VoiceSyncManager.getInstance()
                .startRealtimeSync(
                    voiceCache!!,
                    LiveSyncCallback(convertRecordEntity, this),
                    LiveSyncErrorCallback(
                        this, convertRecordEntity
                    ),
                    LiveSyncDoneCallback(
                        appFileId, this, validList
                    )
                )
        } else {
            // File mode builds no preview. The last lambda posts RecordUploadFailEvent and
            // forwards its message to recordListener on the main thread.
            val convertRecordEntity = ConvertRecordEntity()
            voiceCache?.updataConvertRecordEntity(convertRecordEntity)

            VoiceSyncManager.getInstance()
                .startRecordAudioSync(
                    voiceCache!!,
                    RecordSyncErrorCallback(
                        convertRecordEntity, this
                    ),
                    {
                        EventBus.getDefault().post(RecordUploadFailEvent())

                        mainHandler.post {
                            recordListener?.onResult(it)
                        }
                    })
        }

        // Runs as soon as the sync has been started, not when it finishes, so anything the
        // callbacks need must already be captured above.
        resetState()
    }

    /**
     * Clears the per-session data but keeps voiceCache, recordFile and language. deleteRecord
     * still reads voiceCache after calling this. It also notifies recordListener through onCancel.
     */
    fun resetState() {
        resultList.clear()
        partialResultList.clear()
        languages.clear()
        finalText.clear()
        finalFilterText.clear()
        voiceName = ""
        appFileId = ""
        partialText = ""
        recordedBytes = 0
        useFilterText = AppConfig3.useFilterText
        recordListener?.onCancel()
        filteredKeypoints.clear()
        keypoints.clear()
        recordType = -1
        audioQueue.clear()
        recordId = ""
        correctionTime = 0
    }

    fun deleteRecord() {
        stopRecording()
        // Captured before resetState, which sets recordType to -1 and would make isRealtime return
        // false.
        val realtime = isRealtime()
        resetState()
        // A record without a server voiceId, because its creation request has not returned or did
        // not succeed, is removed only from local storage.
        if (voiceCache?.voiceId.isNullOrEmpty()) {
            RecordRepository.remove(voiceCache)
            return
        }
        // Otherwise the delete endpoint for the record's mode runs on the io scheduler. The local
        // copy is removed after a successful delete and also in the error handler, so it goes in
        // both outcomes.
        Observable
            .just(voiceCache)
            .flatMap {
                return@flatMap if (realtime) {
                    ApiClient.getApi().deleteRealtimeVoice(it.voiceId)
                } else {
                    ApiClient.getApi().deleteVoice(it.voiceId)
                }
            }
            .map {
                RecordRepository.remove(voiceCache)
            }
            .subscribeOn(Schedulers.io())
      .subscribe({ }, { RecordRepository.remove(voiceCache) })
    }

    val audioQueue: ArrayBlockingQueue<Byte> by audioQueueLazy
    val audioConverter: PcmWaveConverter by audioConverterLazy
    var correctionTime: Long = 0

    // 双重检查锁单例
    companion object {
        private var instance: SpeechRecorder? = null
        /**
         * Creates the instance on the first call, inside a lock on the class; later calls return
         * the same object.
         */
        fun getInstance(): SpeechRecorder {
            if (instance == null) {
                synchronized(SpeechRecorder::class.java) {
                    if (instance == null) {
                        instance = SpeechRecorder()
                    }
                }
            }
            return instance!!
        }

    }

    /**
     * 开始录音
     * @param type 0实时转写，1录音转写
     */
    @SuppressLint("SimpleDateFormat")
    fun startRecording(type: Int) {
        if (phoneStateListener == null) {
            initPhoneListener()
        }

        // Set before configureRecorder and before the isRealtime branches below, because all of
        // them read it.
        recordType = type
        recording = true
        configureRecorder()

        // The name combines month, day, a mode label and the hour and minute of the start time.
        voiceName = if (isRealtime()) {
            SimpleDateFormat("M月d日实时转写HHmm").format(Date())
        } else {
            SimpleDateFormat("M月d日录音转写HHmm").format(Date())
        }

        appFileId = AsrUtils.buildTimestampFileName(recordFormat.getExtension())

        recordFile = if (isRealtime()) {
            File(StoragePaths.realtimeDir() + File.separator + appFileId)
        } else {
            File(StoragePaths.recordDir() + File.separator + appFileId)
        }

        // recordFile is assigned before capture starts. The data listener checks that it is
        // initialized before writing the wave copy.
        recorder.start(recordFile.absolutePath)

        languages.add(language)

        // The new cache is saved locally with null id and voiceId. onVoiceIdReady fills in voiceId
        // once the server answers.
        voiceCache = AudioRecordCache(type)
        voiceCache?.engineNumber = 1
        voiceCache?.language = language
        voiceCache!!.id = null
        voiceCache!!.appFileId = recordFile.name
        voiceCache!!.uploadStartTime = System.currentTimeMillis()
        voiceCache!!.uploadEndTime = System.currentTimeMillis()
        voiceCache!!.voiceName = voiceName
        voiceCache!!.setLanStatus(languages)
        voiceCache!!.createTime = DateFormats.formatDateTime(Date())
        voiceCache!!.voiceId = null
        RecordRepository.save(voiceCache)

        // Only realtime sessions get a result cache path and open the recognizer connection here.
        // File sessions only switch the floating view's mode.
        if (isRealtime()) {
            recordId = VoiceResultCache.getCachePath(appFileId)
            FloatingViewHelp.get().setTypeRealtime()
            startAsr(true)
            AppConfig3.realtimeEnded = false
        } else {
            FloatingViewHelp.get().setTypeRecordStore()
        }

        FloatingViewHelp.get().markStateRecording()

        // Creates the server record on the io scheduler. A code other than "200" throws, so
        // onVoiceIdReady runs only with a successful result.
        Observable
            .just(1)
            .flatMap { buildUploadRequest(intN = it) }
            .map {
                if (it.code != "200") {
                    throw Exception(it.message)
                }
                return@map it.result
            }
            .subscribeOn(Schedulers.io())
            .subscribe { onVoiceIdReady(fileId = it) }

        telephonyManager.listen(
            phoneStateListener,
            PhoneStateListener.LISTEN_CALL_STATE
        )
    }

    /**
     * Realtime sessions post a JSON body whose lanStatus is "1" for cn and "2" for any other
     * language. File sessions send a RecordAudioRequest instead. Both send status 101, the status
     * loadRecord accepts.
     */
    private fun buildUploadRequest(intN: Int): Observable<HttpResultEntity<String>> {
        return if (isRealtime()) {
            val jsonMediaType = AsrUtils.toMediaType("application/json")
            val body = RequestBody.create(jsonMediaType, gson.toJson(mapOf(
                "voiceName" to voiceCache?.voiceName,
                "appFileID" to voiceCache?.appFileId,
                "userId" to AsrUtils.getCurrentUserToken(),
                "voiceStatus" to "101",
                "lanStatus" to if ("cn" == language) "1" else "2"
            )))
            ApiClient.getApi().createRealtimeVoice(body)
        } else {
            val request = RecordAudioRequest().apply {
                this.voiceName = voiceCache?.voiceName
                this.appFileID = voiceCache?.appFileId
                this.voiceStatus = 101
            }
            ApiClient.getApi().createVoice(request)
        }
    }

    /**
     * Called on the io thread. In realtime mode the session model also gets the id, and then the
     * cache is saved again with it.
     */
    private fun onVoiceIdReady(fileId: String) {
        if (isRealtime()) {
            asrSession.voiceId = fileId
        }
        voiceCache?.voiceId = fileId
        RecordRepository.save(voiceCache)
    }

    val telephonyManager: TelephonyManager by lazy {
        AppContext.getInstance()
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    val asrSession : VoiceQuickModel by lazy {
        VoiceQuickModel()
    }

    /**
     * The guard keeps a single listener. Both tip strings are read once here and reused by every
     * callback.
     */
    fun initPhoneListener() {
        if (phoneStateListener == null) {
            val pauseTips =
                AppContext.getInstance().getString(R.string.ast_recording_interrupt_tips_pause)
            val resumeTips =
                AppContext.getInstance().getString(R.string.ast_recording_interrupt_tips_resume)
            phoneStateListener = object : PhoneStateListener() {
                // Set only when an off-hook state actually paused recording, so the next idle
                // state resumes only recordings that this listener interrupted.
                var inCall = false

                override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                    when (state) {
                        TelephonyManager.CALL_STATE_IDLE -> {
                            if (inCall) {
                                inCall = false
                                // The recorder state is checked when the idle state arrives, not
                                // when the resume runs 1000 ms later.
                                if (RecordManager.getInstance().getState() == RecordHelper.RecordState.PAUSE) {
                                    mainHandler.postDelayed({
                                        resumeRecording()
                                        tipListener?.onInterrupt(resumeTips)
                                    }, 1000)
                                }
                            }
                        }

                        TelephonyManager.CALL_STATE_OFFHOOK -> {
                            // Only an answered or outgoing call pauses recording. A ringing phone
                            // leaves capture running.
                            if (RecordManager.getInstance().getState() == RecordHelper.RecordState.RECORDING) {

                                pauseRecording()
                                inCall = true
                                tipListener?.onInterrupt(pauseTips)
                            }
                        }

                        TelephonyManager.CALL_STATE_RINGING -> {}
                        else -> {}
                    }
                }

            }
        }
    }

    /**
     * 重新加载未完成的录音
     */
    fun loadRecord(voice: AudioRecordCache) {
        // Restores only records with status 101, the status sent when the record was created. Any
        // other record returns without changes.
        if (voice.voiceStatus != 101) {
            return
        }
        // Clears the previous session before loading. Because this also resets recordType, the
        // record's type is set right after.
        resetState()

        recordType = voice.type

        if (phoneStateListener == null) {
            initPhoneListener()
        }

        recording = true
        configureRecorder()

        voiceCache = voice
        voiceName = voice.voiceName
        appFileId = voice.appFileId

        recordFile = if (isRealtime()) {
            File(StoragePaths.realtimeDir() + File.separator + appFileId)
        } else {
            File(StoragePaths.recordDir() + File.separator + appFileId)
        }

        // The byte count is rebuilt from the file's duration. The recorder is then put in PAUSE,
        // so capture continues only through resumeRecording.
        recorder.restore(recordFile.absolutePath)
        recordedBytes = FileUtils2.getDuration(recordFile.absolutePath) *
                RecordManager.getInstance().getBytesPerSecond()

        recorder.setState(RecordHelper.RecordState.PAUSE)

        // Realtime records reload their stored results and rebuild the text and keypoints.
        // startAsr(false) attaches the result listener without connecting; resumeRecording opens
        // the connection later.
        if (isRealtime()) {
            language = voice.language
            resultList.addAll(voice.resultDtoList)
            recordId = VoiceResultCache.getCachePath(appFileId)
            FloatingViewHelp.get().setTypeRealtime()
            if (EventBus.getDefault().hasSubscriberForEvent(RecordTimeEvent::class.java)) {
                val event = RecordTimeEvent.obtain().set(
                    0, recordedBytes
                )
                EventBus.getDefault().post(event)
            }
            startAsr(false)
            val points = SensitiveWordFilter.buildAllKeyPoints(resultList)
            val result = AstUtils.buildResultText(resultList)
            finalText = StringBuilder(result.resultString)
            finalFilterText = StringBuilder(result.resultFilterString)
            keypoints.clear()
            filteredKeypoints.clear()
            keypoints.addAll(points.keypointList)
            filteredKeypoints.addAll(points.keypointFilterList)
        } else {
            FloatingViewHelp.get().setTypeRecordStore()
            // File records refill the waveform queue on the io scheduler from the saved wave file,
            // so the view shows the tail of the earlier audio.
            Observable
                .just(voice.wavePath)
                .map { path ->
                    // 读取已录音频的末尾部分填充波形队列
                    val file = File(path)
                    if (file.exists()) {
                        val data = file.readBytes()
                        if (data.size <= bufferSize) {
                            audioQueue.addAll(data.toList())
                        } else {
                            // Copies only the last bufferSize bytes. A 1000-byte file with
                            // bufferSize 216 copies indexes 784 to 999. If the queue is full, the
                            // oldest byte is dropped for each new one.
                            var parseFrom = data.size - bufferSize
                            while (parseFrom < data.size) {
                                val v = data[parseFrom]
                                if (!audioQueue.offer(v)) {
                                    audioQueue.poll()
                                    audioQueue.offer(v)
                                }
                                parseFrom++
                            }
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
      .subscribe()
        }
        // The floating view is moved to recording and then to pause, which leaves it paused to
        // match the recorder.
        FloatingViewHelp.get().markStateRecording()
        FloatingViewHelp.get().markStatePause()

        if (AsrUtils.canDrawOverlays(AppContext.getInstance())) {
            FloatingViewHelp.get().show()
        }
        telephonyManager.listen(
            phoneStateListener,
            PhoneStateListener.LISTEN_CALL_STATE
        )
    }

    /**
     * 读取结果列表，生成长文本
     *
     * @param list  结果列表
     * @param index 具体的段落
     */
    @SuppressLint("CheckResult")
    fun reloadResults(list: MutableList<ResultVoice.ResultDtoListBean>, index: Int) {
        // Replaces results up to and including index with list and keeps the later entries. With 5
        // results and index 2, entries 3 and 4 are appended to list, which then becomes
        // resultList. index must be below resultList.size; otherwise subList throws and logError
        // shows the error.
        Observable
            .just(1)
            .map {
                SensitiveWordFilter.replaceSensitiveWords(list)
                val points = SensitiveWordFilter.buildAllKeyPoints(list)
                // Takes the same lock onMessage holds while it appends to resultList and the text
                // builders.
                synchronized(this@SpeechRecorder) {
                    list.addAll(resultList.subList((index + 1), resultList.size))
                    resultList = list
                    val result = AstUtils.buildResultText(list)
                    finalText = StringBuilder(result.resultString)
                    finalFilterText = StringBuilder(result.resultFilterString)
                }
                keypoints.clear()
                filteredKeypoints.clear()
                keypoints.addAll(points.keypointList)
                filteredKeypoints.addAll(points.keypointFilterList)
                1
            }
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                recordListener?.onStart()
            }) {
                logError(it)
            }
    }

    private fun logError(e: Throwable) {
        ToastUtil.show(e.toString())
    }

    /**
     * Uses 16000, the sample rate that configureRecorder sets on the recorder.
     */
    private fun getFormatAudio(data: ByteArray): ByteArray {
        return audioConverter.convert(
            data,
            16000
        )
    }

    /**
     * Applies the format, 16000 Hz, 16-bit PCM and the directory for the current mode.
     * setMaxLength(0) is passed, and the sound-size listener is removed.
     */
    private fun configureRecorder() {
        recorder.changeFormat(recordFormat)
        recorder.changeRecordConfig( recorder.getRecordConfig()
            .setSampleRate(16000)
        )
        recorder.changeRecordConfig( recorder.getRecordConfig()
            .setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT)
        )
        recorder.changeRecordDir(if (isRealtime()) {
            StoragePaths.realtimeDir()
        } else {
            StoragePaths.recordDir()
        })
        recorder.setMaxLength(0)
        recorder.setRecordSoundSizeListener(null)

        recorder.setRecordDataListener( {
            recordedBytes += it.size

            // The time event is throttled and posted only while some subscriber listens for
            // RecordTimeEvent.
            ClickThrottle.runThrottled{
                if (EventBus.getDefault().hasSubscriberForEvent(RecordTimeEvent::class.java)) {
                    val event = RecordTimeEvent.obtain().set(
                        0, recordedBytes
                    )
                    EventBus.getDefault().post(event)
                }
            }

            // Realtime chunks go into the controller's buffer as a ring. When it is full, the
            // oldest byte is dropped, so the newest audio is kept while the connection is down.
            if (isRealtime()) {
                // 缓存音频数据，连接不可用时每隔2秒重连
                val controller = asrController
                it.forEach { value ->
                    if (!controller.audioBuffer.offer(value)) {
                        controller.audioBuffer.poll()
                        controller.audioBuffer.offer(value)
                    }
                }
                // While the controller is not stopped and the socket is missing, closing, closed
                // or not open, it reconnects at most once every 2000 ms.
                if (!controller.stopped) {
                    val socket = controller.socket
                    if (socket == null || socket.isClosing || socket.isClosed || !socket.isOpen) {
                        if (System.currentTimeMillis() - controller.lastConnectTime > 2000) {
                            controller.lastConnectTime = System.currentTimeMillis()
                            controller.reconnecting = true
                            controller.connect()
                        }
                    }
                }
            }

            if (::recordFile.isInitialized) {
                val name = recordFile.name
                Observable
                    .just("")
                    .map { i ->
                        FileUtils2.appendBytes(
                            getFormatAudio(it), File(
                                StoragePaths.rootDir() + File.separator + "temp" +
                                        File.separator + name + ".wave"
                            )
                        )
                    }
                    .subscribeOn(Schedulers.from(EventExecutors.executor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            }

            // File mode pushes converted samples into the waveform ring and passes the whole queue
            // to recordListener.
            if (isFileMode() && recording) {
                val byteArray =
                    audioConverter.convert(it, 16000)
                byteArray.forEach { value ->
                    if (!audioQueue.offer(value)) {
                        audioQueue.poll()
                        audioQueue.offer(value)
                    }
                }
                recordListener?.onAudioData(audioQueue)
            }
        })

        // Every recorder state change is forwarded to recordListener as onError. Recorder error
        // strings are ignored.
        recorder.setRecordStateListener(object : RecordStateListener {
            override fun onStateChange(state: RecordHelper.RecordState) {
                recordListener?.onError(state)
            }

            override fun onError(error: String) {
            }

        })
    }

    /**
     * Text of the current non-final result, taken from the filtered or plain variant. It is empty
     * after a final result.
     */
    var partialText: String = ""

    /**
     * @param decode 是否先设置语言并连接识别服务
     */
    fun startAsr(decode: Boolean) {

        // loadRecord passes false so that only the listener is attached; the connection is opened
        // later by resumeRecording.
        if (decode) {
            asrController.setLanguage(language)
            asrController.connect()
        }


        asrController.setListener( object : AsrResultListener {
            override fun onOpen() {
                // Seconds of audio that precede the bytes still buffered, truncated by integer
                // division. 320000 recorded bytes, 32000 buffered and 32000 bytes per second give
                // 9.
                val processedBytes = recordedBytes - asrController.audioBuffer.size
                val bytesPerSecond = RecordManager.getInstance().getBytesPerSecond()
                correctionTime = processedBytes / bytesPerSecond
                QuickVoiceCallback(this@SpeechRecorder).let {
                    asrSession.start(
                        voiceCache?.voiceId.toString(),
                        1,
                        it
                    )
                }
            }

            override fun onMessage(result: Any) {
                val aiist = result as Aiist
                // A non-zero error code closes the controller. The data listener then reconnects
                // on a later chunk unless the controller is stopped.
                if (aiist.getErrorCode() == 0) {
                    aiist.getResult().cn.st.correctionTime =
                        correctionTime

                    val containerEmpty = resultList.isEmpty()
                    val content = aiist.getTranslateContent(
                        containerEmpty
                    )
                    synchronized(this@SpeechRecorder) {
                        // A final result is appended and clears the partial list, and its language
                        // is recorded. A partial result only replaces the partial list.
                        if (aiist.isFinalResult()) {
                            resultList.addAll(content.wordList)
                            partialResultList.clear()
                            finalText.append(content.resultString)
                            finalFilterText.append(content.resultFilterString)
                            languages.add(aiist.getLang())
                            // After each final result, the full list is saved as JSON under
                            // recordId, which is the same path loadRecord derives from appFileId.
                            VoiceResultCache
                                .getInstance()
                                .saveAsync(
                                    recordId,
                                    gson.toJson(resultList)
                                )
                        } else {
                            partialResultList.clear()
                            partialResultList.addAll(content.wordList)
                        }
                    }

                    partialText =
                        if (useFilterText) {
                            if (!aiist.isFinalResult()) content.resultFilterString else ""
                        } else {
                            if (!aiist.isFinalResult()) content.resultString else ""
                        }
                    // The listener is notified on the main thread after every message, whether the
                    // result is final or partial.
                    mainHandler.post {
                        recordListener?.onStart()
                    }
                } else {
                    asrController.close()
                }
            }


            // The session model stops whenever the socket closes or fails, including the delayed
            // close that pauseRecording schedules.
            override fun onClose() {
                asrSession.stop()
            }

            override  fun onFailure() {
                asrSession.stop()
            }

        })
    }

    /**
     * Rejects a switch that comes within 5000 ms of the last accepted one. A switch at t is
     * accepted, and another at t+3000 is refused with a toast and returns false.
     */
    fun switchLanguage(lang: String): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastLangSwitchTime < 5000) {
            ToastUtil.show("请勿频繁切换语言")
            return false
        }
        lastLangSwitchTime = now
        language = lang
        voiceCache?.language = lang
        RecordRepository.save(voiceCache)
        asrController.setLanguage(lang)
        return true
    }

    /**
     * Updates both the field and the cache and saves the cache locally.
     */
    fun renameRecord(newName: String) {
        voiceName = newName
        voiceCache?.voiceName = voiceName
        RecordRepository.save(voiceCache)
    }

    /**
     * Both checks compare recordType, so after resetState sets it to -1 both return false.
     */
    fun isRealtime(): Boolean {
        return recordType == 0
    }

    fun isFileMode(): Boolean {
        return recordType == 1
    }
}
