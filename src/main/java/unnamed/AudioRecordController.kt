/*
 * Runs one recording session at a time as a process-wide singleton. startRecording or
 * restoreRecord configures the shared RecordManager, builds an AudioRecordCache and registers the
 * phone-call listener. The data callback installed by configureRecorder then counts bytes, streams
 * audio to the TingJianClient in realtime mode, writes converted audio to a temp file and fills
 * audioQueue in store mode. In realtime mode, the listener set by connectWebSocket folds each
 * transcription result into paragraphController, by speaker and by paragraph. pauseRecording,
 * resumeRecording and stopRecording move the recorder and the socket together, and finishRecording
 * or syncRecordToServer end the session, both calling resetState.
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
import android.text.TextUtils
import com.google.gson.Gson
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.AstTingJianResult
import com.evledex.asrsdk.bean.ast.AstMoodKeyPoints
import com.evledex.asrsdk.bean.ast.AstSplitBean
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
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 录音控制器（状态管理，单例）
 */
class AudioRecordController private constructor() {
    /**
     * Read once when the singleton is built, so later changes to AppConfig3.enableLog are not seen
     * by this field.
     */
    var enableLog: Boolean = AppConfig3.enableLog
    /**
     * Used for the delayed resume after a call, the delayed socket close after a pause, and
     * listener callbacks that are posted rather than called directly.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    // 录音资源
    val audioRecorder: RecordManager = RecordManager.getInstance()
    /**
     * One client for the whole process; this class writes its isStarted, autoReconnect, listener
     * and lastConnectTime fields directly.
     */
    val webSocketClient: TingJianClient = TingJianClient.getInstance()
    // 录制记录
    var currentRecord: AudioRecordCache? = null
    // 音频队列缓存
    val queueSize = DensityUtil.getScreenWidth() / 5
    /**
     * Holds at most queueSize bytes (screen width divided by 5; a 1080-pixel width gives 216).
     * Writers in configureRecorder and restoreRecord drop the oldest byte when it is full, so the
     * queue keeps the most recent converted audio for onAudioQueue.
     */
    val audioQueue by lazy { ArrayBlockingQueue<Byte>(queueSize) }
    /**
     * Transcript state: final words in resultDtoList, words of the latest non-final result in
     * pendingWords, plus speaker segments and paragraphs. It is reset at each start and by
     * resetState.
     */
    val paragraphController = SpeechTranscriptBuilder()

    // 情绪关键点
    val keypoints: MutableList<KeypointRange> = ArrayList()

    // 关键点过滤列表
    val keypointFilters: MutableList<KeypointRange> = ArrayList()

    /**
     * Sets the recorder format and, through its extension, the suffix of the fileId built in
     * startRecording.
     */
    var recordFormat = RecordConfig.RecordFormat.MP3

    //采样率
    val sampleRate = 16000

    /**
     * Converts each raw chunk at sampleRate, once for the temp file and once more for audioQueue
     * in store mode.
     */
    val audioProcessor: PcmWaveConverter by lazy { PcmWaveConverter() }

    /**
     * Started in the socket onStart with the record's voiceId, and stopped on pause, stop, socket
     * finish and socket failure; its voiceId is set when createRealtimeVoice returns.
     */
    val stateHelper: VoiceQuickModel by lazy { VoiceQuickModel() }

    var recordName = ""
    var fileId = ""
    /**
     * Offset in whole seconds at which the current socket session began, copied into each result's
     * correctionTime. For example, 320000 recorded bytes at 32000 bytes per second gives 10.
     */
    var startTime = 0L
    /**
     * Running count of raw bytes from the data listener. Elapsed time, progress events and
     * startTime are all derived from it, and restoreRecord seeds it from the existing file.
     */
    var recordedBytes = 0L
    /**
     * Survives resetState, so the last chosen language carries into the next session; "cn" maps to
     * lanStatus "1" in the create request and anything else to "2".
     */
    var language = "cn" // 当前所用识别语言
    /**
     * Only startRecording adds to this set in this class; saveConvertedRecord turns it into the
     * lanStatus code.
     */
    var languageSet = HashSet<String>()
    var recordFile: File? = null
    /**
     * onAudioQueue and onStateChanged are called straight from the recorder callbacks, while
     * onResultText and onUploadState are posted to mainHandler.
     */
    var recordListener: RecordListener? = null

    // 录音类型：-1--未选择，0--实时转写 1--录音存储
    var recordType = -1

    // 实时转写结果缓存标识
    var waveName = ""

    // 是否正在录音
    var isRecording = false

    // 暂停后等待关闭连接
    var isPaused = false

    var hasPendingSave = false

    // 语言切换时间戳
    var lastSwitchTime = 0L

    /**
     * Built once by initPhoneListener; registered at start and restore, and unregistered in
     * stopRecording.
     */
    var phoneStateListener: PhoneStateListener? = null
    val gson = Gson()
    val telephonyManager: TelephonyManager by lazy {
        AppContext.get().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }
    /**
     * Receives the pause or resume message text when a phone call interrupts recording.
     */
    var tipsView: OtherAppInterruptListener? = null

    /**
     * recordType -1 makes both checks false, which switches off streaming and queueing in the data
     * callback.
     */
    fun isRealtimeMode() = recordType == 0
    fun isStoreMode() = recordType == 1

    /**
     * 初始化电话监听
     */
    fun initPhoneListener() {
        // Creates the listener only once, and resolves both message strings at that moment.
        if (phoneStateListener == null) {
            val callReceive = AppContext.get().getString(R.string.ast_recording_interrupt_tips_pause)
            val receiveEndStartRecord = AppContext.get().getString(R.string.ast_recording_interrupt_tips_resume)
            phoneStateListener = object : PhoneStateListener() {
                // Set only when a call pauses a recording that was running, so when the call ends,
                // resume happens only for recordings this listener paused. A recording the user
                // had paused before the call stays paused.
                var inCall = false
                override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                    when (state) {
                        TelephonyManager.CALL_STATE_IDLE -> {
                            if (inCall) {
                                "CALL_STATE_IDLE-----" + Thread.currentThread().name
                                inCall = false
                                // The PAUSE check runs when the state becomes idle; the resume
                                // itself runs 1000 ms later on the main thread.
                                if (RecordManager.getInstance()
                                        .getState() == RecordHelper.RecordState.PAUSE
                                ) { // 在非暂停状态下不进行对电话的处理
                                    mainHandler.postDelayed({
                                        resumeRecording()
                                        tipsView?.onInterrupt(receiveEndStartRecord)
                                    }, 1000)
                                }
                            }
                        }

                        // Only off-hook pauses recording; a ringing phone falls to else, so
                        // recording goes on until the call is answered.
                        TelephonyManager.CALL_STATE_OFFHOOK -> {
                            if (RecordManager.getInstance()
                                    .getState() == RecordHelper.RecordState.RECORDING
                            ) { // 只处理正在录音时的来电状态
                                "CALL_STATE_OFFHOOK-----" + Thread.currentThread().name
                                pauseRecording()
                                inCall = true
                                tipsView?.onInterrupt(callReceive)
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Starts a new session of the given type, 0 for realtime and 1 for store. The order matters:
     * resetState sets recordType to -1, so the type must be assigned after it and before
     * configureRecorder and the mode checks that pick directories and the floating-view type.
     */
    @SuppressLint("SimpleDateFormat")
    fun  startRecording(type: Int) {
        // Also clears languageSet, so the set holds only the current language added below.
        resetState()
        if (phoneStateListener == null){
            initPhoneListener()
        }
        // Must come before configureRecorder, which picks the output directory by mode.
        recordType = type
        isRecording = true
        configureRecorder()
        //生成录音ID和录音名称
        recordName = if (isRealtimeMode()) {
            // The name is month, day, a mode label, then hours and minutes; the store branch
            // differs only in the label.
            SimpleDateFormat("M月d日实时转写HHmm").format(Date())
        } else {
            SimpleDateFormat("M月d日录音转写HHmm").format(Date())
        }
        // This timestamp name is used for the recording file, the result cache path (waveName) and
        // the appFileId sent to the server.
        fileId = AsrUtils.buildTimestampFileName(recordFormat.extension)
        recordFile = if (isRealtimeMode()) {
            File(StoragePaths.getRealtimeDir() + File.separator + fileId)
        } else {
            File(StoragePaths.getRecordDir() + File.separator + fileId)
        }
        audioRecorder.start(recordFile!!.absolutePath)
        //记录上传属性
        languageSet.add(language)
        //新增录音记录
        currentRecord = AudioRecordCache(recordType).apply {
            setEngineNumber(2)
            setId(null)
            setAppFileId(recordFile?.name)
            setUploadStartTime(System.currentTimeMillis())
            setUploadEndTime(System.currentTimeMillis())
            setVoiceName(recordName)
            setLanStatus(languageSet)
            setCreateTime(DateFormats.formatDateTime(Date()))
            setVoiceId(null)
            setRlVos(paragraphController.rlNames)
        }
        // Saved locally before any server id exists; startAsrRequests saves again once voiceId
        // arrives.
        RecordRepository.save(currentRecord)
        //启动实时环境
        if (isRealtimeMode()) {
            // Called without using its result, before getCachePath builds waveName from the
            // fileId.
            VoiceResultCache.getInstance()
            waveName = VoiceResultCache.getCachePath(fileId)
            //启动悬浮视图
            FloatingViewHelp.get().setTypeRealtime()
            // 连接实时转写服务
            connectWebSocket()
            // Resets the transcript again after the socket is asked to connect; resetState has
            // already reset it once.
            paragraphController.reset()
            AppConfig3.realtimeActive = true
        } else {
            FloatingViewHelp.get().setTypeRecordStore()
        }
        //开始录音
        FloatingViewHelp.get().markStateRecording()
        // The server record is created asynchronously, so voiceId stays null until that request
        // succeeds.
        startAsrRequests()
        // 开启电话监听
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)

    }

    /**
     * Pauses the recorder and ends the transcription stream. An end message is sent, and
     * autoReconnect is turned off so the socket is not reopened on its own; the socket itself is
     * closed one second later.
     */
    fun pauseRecording() {
        stateHelper.stop()

        audioRecorder.pause()
        // Cleared by the delayed close below, so it is true only during that one-second window.
        isPaused = true
        webSocketClient.apply {
            isStarted = false
            autoReconnect = false
            webSocket?.send(buildEndMessage())
        }
        FloatingViewHelp.get().markStatePause()
        // Posts a progress event with type 1; the data listener posts type 0 while recording.
        EventBus.getDefault().post(RecordTimeEvent.obtain().set(1, recordedBytes))
        // 延迟关闭连接
        val pausedSocket = webSocketClient.webSocket
        mainHandler.postDelayed({
            pausedSocket?.close(1000, "Closed by client")
            isPaused = false
        }, 1000)
    }

    /**
     * Reconnects the socket before resuming the recorder, in store mode too; a restored session is
     * resumed through here.
     */
    fun resumeRecording() {
        webSocketClient.connect()
        audioRecorder.resume()
        FloatingViewHelp.get().markStateResume()
    }

    /**
     * Stops everything but keeps currentRecord, recordFile and the transcript state; resetState is
     * left to the caller.
     */
    fun stopRecording() {
        stateHelper.stop()

        // Passing the same listener with LISTEN_NONE unregisters it, so a call that ends after
        // stop cannot resume the recorder.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        isRecording = false
        webSocketClient.disconnect()
        audioRecorder.stop()
        FloatingViewHelp.get().markStateFinish()
    }

    /**
     * Ends the session. It stops the recorder, stores voiceTime (in ms, from getElapsedSeconds),
     * then hands the record to VoiceSyncManager. resetState runs right after the sync is started,
     * so whatever the sync needs from this controller is captured first; for example,
     * saveConvertedRecord copies the word list before that.
     */
    fun finishRecording() {
        // With no active record it reports the message to the listener and returns without
        // stopping anything.
        if (currentRecord == null) {
            recordListener?.onResultText("记录不存在")
            return
        }
        stopRecording()
        //刷新录音时间
        currentRecord?.setVoiceTime(getElapsedSeconds())
        if (isRealtimeMode()) {
            saveConvertedRecord()
        } else {

            val updateParam = ConvertRecordEntity()
            // Copies the current record's fields into updateParam, which StopCallback receives
            // with this controller.
            currentRecord?.updataConvertRecordEntity(updateParam)

            VoiceSyncManager.getInstance().startRecordAudioSync(
                currentRecord!!,
                StopCallback(updateParam, this@AudioRecordController),
                { message: String ->
                    EventBus.getDefault().post(RecordFinishedEvent())
                    mainHandler.post {
                        recordListener?.onResultText(message)
                    }
                }
            )

        }
        resetState()
    }

    /**保存实时转写结果*/
    fun saveConvertedRecord() {
        // Maps the languages used to a code: {cn, en} gives "3", {en} gives "2", {cn} gives "1",
        // and an empty set gives "".
        val lanStatus = when {
            languageSet.contains("cn") && languageSet.contains("en") -> "3"
            languageSet.contains("en") -> "2"
            languageSet.contains("cn") -> "1"
            else -> ""
        }
        // Replaces the language set given at creation with the string code.
        currentRecord!!.setLanStatus(lanStatus)
        currentRecord!!.setVoiceTime(getElapsedSeconds())
        // 合并未确定的临时结果
        val resultList = paragraphController.resultDtoList
        val tempList = paragraphController.pendingWords
        // The pending non-final words are appended to the controller's own resultDtoList, not to a
        // copy, so they become part of it as final words.
        if (tempList.isNotEmpty()) {
            resultList.addAll(tempList)
        }
        // A copy is normalized, so list-level changes do not alter paragraphController.resultDtoList.
        val list = ArrayList(resultList)
        WordListUtils.fillDestTimes(list)
        // Read before the sync starts, so the progress callback keeps this id and the copied list
        // even after resetState.
        val appFileId = currentRecord!!.getAppFileId()
        val item = ConvertRecordEntity()
        item.setContent(AsrUtils.buildContentPreview(list))
        currentRecord?.updataConvertRecordEntity(item)
        val event = ConvertRecordEvent()
        event.entity = item
        // The preview event is posted before the realtime sync starts.
        EventBus.getDefault().post(event)
        // Hands over three callbacks: RealtimeStopCallback with the preview entity, a message
        // callback posted to the main thread, and RealtimeProgressCallback with appFileId and the
        // normalized copy.
        VoiceSyncManager.getInstance().startRealtimeSync(
            currentRecord!!,
            RealtimeStopCallback(item, this),
            { message: String ->
                mainHandler.post {
                    recordListener?.onResultText(message)
                }
            },
            RealtimeProgressCallback(appFileId, this, list)
        )
    }

    /**
     * Clears the per-session data but leaves currentRecord, recordFile, isRecording, language and
     * the phone listener untouched.
     */
    fun resetState(){
        paragraphController.reset()
        languageSet.clear()
        recordName = ""
        fileId = ""
        /**录音字节长度*/
        recordedBytes = 0L
        keypointFilters.clear()
        keypoints.clear()
        // After this line both mode checks are false, so the data callback stops streaming to the
        // socket and filling audioQueue.
        recordType = -1
        audioQueue.clear()
        waveName = ""
        startTime = 0
    }


    /**
     * Discards the current session. The recorder is stopped and the state reset, and the record is
     * removed locally; if it already has a server voiceId, it is first deleted on the server
     * through the endpoint for its mode.
     */
    fun syncRecordToServer() {
        // Captured before resetState sets recordType to -1; reading the mode after that would
        // always choose deleteVoice.
        val realtimeMode = isRealtimeMode()
        stopRecording()
        resetState()
        // With no voiceId yet (creation pending or failed), only the local copy is removed.
        if (currentRecord?.getVoiceId().isNullOrEmpty()) {
            RecordRepository.remove(currentRecord)
        } else {
            // Runs on the io scheduler. The local record is removed after a successful server
            // delete and also in the error handler, so it goes away whether or not the delete
            // succeeds.
            Observable.just(currentRecord!!).flatMap { cache: AudioRecordCache ->
                if (realtimeMode) {
                    ApiClient.getApi().deleteRealtimeVoice(cache.getVoiceId())
                } else {
                    ApiClient.getApi().deleteVoice(cache.getVoiceId())
                }
            }.map {
                RecordRepository.remove(currentRecord)
                Unit
            }.subscribeOn(Schedulers.io()).subscribe({}, { RecordRepository.remove(currentRecord) })
        }
    }
    // --------------------------------------------------------------------------2.录音过程处理开始------------------------------------------------------------------------

    /**配置录音参数*/
    fun configureRecorder() {
        // Reapplies every recorder setting and installs both listeners for each session. It reads
        // recordType for the output directory, so callers set the type first.
        val sampleRate = this.sampleRate
        audioRecorder.changeFormat(recordFormat)
        audioRecorder.changeRecordConfig(audioRecorder.getRecordConfig().setSampleRate(sampleRate))
        // Together with the line above, this sets 16 kHz, 16-bit PCM input.
        audioRecorder.changeRecordConfig(audioRecorder.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT))
        val outputDir = if (isRealtimeMode()) {
            StoragePaths.getRealtimeDir()
        } else {
            StoragePaths.getRecordDir()
        }
        audioRecorder.changeRecordDir(outputDir)
        audioRecorder.setMaxLength(0L)
        audioRecorder.setRecordSoundSizeListener(null)
        // Runs for every raw chunk. It counts bytes, throttles progress events, streams in
        // realtime mode, writes the temp wave file, and fills audioQueue in store mode.
        audioRecorder.setRecordDataListener { audioData: ByteArray ->
            val audioLength = audioData.size.toLong()
            recordedBytes += audioLength
            // Progress events are throttled and posted only when someone subscribes to
            // RecordTimeEvent.
            ClickThrottle.runThrottled {
                if (EventBus.getDefault().hasSubscriberForEvent(RecordTimeEvent::class.java)) {
                    EventBus.getDefault().post(RecordTimeEvent.obtain().set(0, recordedBytes))
                }
            }

            if (isRealtimeMode()) {
                webSocketClient.sendAudio(audioData)
                // 连接断开时重新连接
                webSocketClient.apply {
                    // Reconnects only when no connection is in progress, no socket exists and more
                    // than 2000 ms have passed since the last attempt. A chunk arriving 1500 ms
                    // after an attempt therefore does nothing.
                    if (!isConnecting && webSocket == null && System.currentTimeMillis() - lastConnectTime > 2000L) {
                        lastConnectTime = System.currentTimeMillis()
                        autoReconnect = true
                        connect()
                    }
                }
            }

            if (recordFile != null) {
                val fileName = recordFile!!.name
                Observable.just("").map {
                    FileUtils2.writeBytes(
                        audioProcessor.convert(audioData, this.sampleRate),
                        File(StoragePaths.getBaseDir() + File.separator + "temp" + File.separator + fileName + ".wave")
                    )
                    Unit
                }.subscribeOn(Schedulers.from(EventExecutors.executor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            }

            // 录音存储模式下缓存转换后的音频数据
            if (isStoreMode() && isRecording) {
                // Converted again for the queue. If a chunk converts to 640 bytes with queueSize
                // 216, only its last 216 bytes remain queued.
                val bys = audioProcessor.convert(audioData, sampleRate)
                for (item in bys) {
                    if (!audioQueue.offer(item)) {
                        audioQueue.poll()
                        audioQueue.offer(item)
                    }
                }
                recordListener?.onAudioQueue(audioQueue)
            }
        }
        audioRecorder.setRecordStateListener(object : RecordStateListener {
            override fun onStateChange(state: RecordHelper.RecordState) {
                // Maps library states to RecordStatus by name; valueOf throws
                // IllegalArgumentException if RecordStatus has no state with that name.
                recordListener?.onStateChanged(RecordStatus.RecordState.valueOf(state.name))
            }

            override fun onError(error: String) {
            }
        })
    }

    /**创建录音记录，上传服务器*/
    @SuppressLint("CheckResult")
    fun startAsrRequests() {
        // Creates the server record for the session. Realtime mode posts a JSON body, store mode a
        // RecordAudioRequest, and both use voiceStatus 101. The returned id is stored as voiceId
        // and saved locally.
        Observable.just(1).flatMap {
            if (isRealtimeMode()) {
                val type: MediaType = AsrUtils.toMediaType("application/json")
                val body = RequestBody.create(
                    type,
                    gson.toJson(
                        mapOf(
                            "voiceName" to currentRecord?.getVoiceName(),
                            "appFileID" to currentRecord?.getAppFileId(),
                            "userId" to AsrUtils.getUserId(),
                            "voiceStatus" to 101,
                            "lanStatus" to if ("cn" == language) "1" else "2"
                        )
                    )
                )
                ApiClient.getApi().createRealtimeVoice(body)
            } else {
                val request = RecordAudioRequest()
                request.setVoiceName(currentRecord?.getVoiceName())
                request.setAppFileID(currentRecord?.getAppFileId())
                request.setVoiceStatus(101)
                ApiClient.getApi().createVoice(request)
            }
        }.map { entity ->
            if (entity.getCode() != "200") {
                // Any code other than "200" becomes an error, so the success path below only sees
                // a real result.
                throw Exception(entity.getMessage())
            }
            entity.getResult() as String
        }.subscribeOn(Schedulers.io())
            .subscribe { voiceId: String ->
                if (isRealtimeMode()) {
                    // Only realtime mode hands the id to stateHelper; both modes store it on the
                    // record.
                    stateHelper.voiceId = voiceId
                }
                currentRecord?.setVoiceId(voiceId)
                RecordRepository.save(currentRecord)
            }
    }

    /**连接WebSocket（专用于实时语音转写）*/
    fun connectWebSocket(connectWs: Boolean = true) {
        // restoreRecord passes false to install the listener without connecting; resumeRecording
        // opens the socket later.
        if (connectWs) {
            webSocketClient.setLanguage(language)
            //开启连接
            webSocketClient.connect()
        }
        // Replaces any earlier listener, so only the latest session's handlers run.
        webSocketClient.listener = object : TingJianListener {
            override fun onStart() {
                // Integer division gives whole seconds already recorded when this socket session
                // starts; it is used to shift result timestamps.
                startTime = recordedBytes / RecordManager.getInstance().getBytesPerSecond()
                // 开启状态监听
                stateHelper.start(currentRecord?.getVoiceId().toString(), 1, InnerCallback(this@AudioRecordController))
            }

            // Makes two passes over the result's words: the first splits them by speaker, the
            // second by paragraph. Final results are added permanently, while non-final ones only
            // refresh the temp text and pendingWords.
            override fun onResult(data: Any?) {
                val astTingJianResult = data as AstTingJianResult
                // 设置时间戳位置校正参数
                astTingJianResult.correctionTime = startTime
                try {
                    val ctrl = paragraphController
                    // 按说话人拆分
                    val finalResult = astTingJianResult.isFinalResult()
                    ctrl.curSpeaker.setTempText(StringBuilder())
                    // tempText and pendingWords are cleared for every result, so they hold only
                    // the latest non-final result.
                    ctrl.pendingWords.clear()
                    for (ws in astTingJianResult.ws) {
                        for (cw in ws.cw) {
                            val word = cw.getW() ?: ""
                            if (!cw.isParagraph() && TextUtils.isEmpty(word)) {
                                continue
                            }
                            var rl = cw.getRl()
                            // A word-level speaker "0" takes the result-level speaker without its
                            // "spk_" prefix ("spk_2" becomes "2"), or "1" if none.
                            if ("0" == rl) {
                                rl = astTingJianResult.rl?.replace("spk_", "") ?: "1"
                            }
                            val bean = ResultVoice.ResultDtoListBean()
                            bean.setBg(astTingJianResult.getBgTime())
                            bean.setEd(astTingJianResult.getEdTime())
                            bean.setContent(word)
                            bean.setRl(rl)
                            bean.setWp(cw.getWp())
                            bean.setWb(cw.getWb().toInt())
                            bean.setWe(cw.getWe().toInt())
                            // A segment's time is (bg + wb × 10) / 1000 seconds; bg 5000 and wb
                            // 150 give (5000 + 1500) / 1000 = 6.
                            if (ctrl.curSpeaker.getTime().isEmpty()) {
                                ctrl.curSpeaker.setTime(
                                    AsrUtils.getRecondTimeBySecond((bean.getBg() + bean.getWb() * 10) / 1000L)
                                )
                            }
                            if (!finalResult) {
                                ctrl.pendingWords.add(bean)
                            }
                            // A new speaker segment starts when the speaker changes, unless the
                            // word carries the default speaker. When the result is final, the old
                            // segment's temp text is cleared first.
                            if (ctrl.curSpeaker.getRl() != rl && !cw.isDefaultRl()) {
                                if (finalResult) {
                                    ctrl.curSpeaker.setTempText(StringBuilder())
                                }
                                ctrl.curSpeaker = AstSplitBean()
                                ctrl.curSpeaker.setTime(
                                    AsrUtils.getRecondTimeBySecond((bean.getBg() + bean.getWb() * 10) / 1000L)
                                )
                                ctrl.curSpeaker.setRl(rl)
                                ctrl.curSpeaker.setSpeakerName(ctrl.lookupSpeakerName(ctrl.curSpeaker.getRl()))
                                ctrl.speakers.add(ctrl.curSpeaker)
                            }
                            if (finalResult) {
                                ctrl.resultDtoList.add(bean)
                                ctrl.curSpeaker.getWords().add(bean)
                            }
                            // Words marked "s" are kept out of the filtered text but still go into
                            // the content.
                            if ("s" != cw.getWp() && finalResult) {
                                ctrl.curSpeaker.getFilterContent().append(word)
                            }
                            val content = if (finalResult) {
                                ctrl.curSpeaker.getContent()
                            } else {
                                ctrl.curSpeaker.getTempText()
                            }
                            content.append(word)
                            // After a final "g" word, a line break is added only if the speaker
                            // content is not blank, so empty segments gain no leading newlines.
                            if ("g" == cw.getWp() && finalResult) {
                                if (ctrl.curSpeaker.getContent().toString().trim().isNotEmpty()) {
                                    ctrl.curSpeaker.getFilterContent().append("\n")
                                    ctrl.curSpeaker.getContent().append("\n")
                                }
                            }
                        }
                    }
                    // 按段落拆分
                    val finalParagraph = astTingJianResult.isFinalResult()
                    ctrl.curParagraph.setTempText(StringBuilder())
                    for (ws in astTingJianResult.ws) {
                        for (cw in ws.cw) {
                            val word = cw.getW() ?: ""
                            if (!cw.isParagraph() && TextUtils.isEmpty(word)) {
                                continue
                            }
                            if (cw.isParagraph()) {
                                if (finalParagraph) {
                                    ctrl.curParagraph.setTempText(StringBuilder())
                                }
                                ctrl.curParagraph = AstSplitBean()
                                ctrl.paragraphs.add(ctrl.curParagraph)
                            }
                            if ("s" != cw.getWp() && finalParagraph) {
                                ctrl.curParagraph.getFilterContent().append(word)
                            }
                            val content = if (finalParagraph) {
                                if (ctrl.curParagraph.getTime().isEmpty()) {
                                    ctrl.curParagraph.setTime(
                                        AsrUtils.getRecondTimeBySecond(
                                            (astTingJianResult.getBgTime() + cw.getWb().toInt() * 10) / 1000L
                                        )
                                    )
                                }
                                ctrl.curParagraph.getContent()
                            } else {
                                ctrl.curParagraph.getTempText()
                            }
                            content.append(word)
                        }
                    }
                } catch (e: Throwable) {
                }
                // Runs even if the parsing above threw, writing the whole resultDtoList as JSON
                // under waveName.
                if (astTingJianResult.isFinalResult()) {
                    VoiceResultCache.getInstance()
                        .saveFile(waveName, gson.toJson(paragraphController.resultDtoList))
                }
                mainHandler.post {
                    recordListener?.onUploadState(false)
                }
            }

            // Both socket endings stop the status helper; recording itself keeps running.
            override fun onFinish() {
                stateHelper.stop()
            }

            override fun onFailure() {
                stateHelper.stop()
            }
        }
    }

    /**切换录音转写语言*/
    fun switchLanguage(lang: String): Boolean {
        // Rejects switches less than 5000 ms apart. Switches at t and t+3000 ms: the second is
        // refused with a toast. Because lastSwitchTime starts at 0, the first call passes.
        val currentTime = System.currentTimeMillis()
        val switchTime = currentTime - lastSwitchTime
        if (switchTime < 5000L) {
            ToastUtil.show("请勿频繁切换语言")
            return false
        }
        lastSwitchTime = currentTime
        language = lang
        webSocketClient.setLanguage(lang)
        return true
    }

    /**录音重命名*/
    fun renameRecord(newName: String) {
        // The new name is saved locally right away; the server is not contacted here.
        this.recordName = newName
        currentRecord?.setVoiceName(newName)
        RecordRepository.save(currentRecord)
    }


    //--------------------------------------------------------------------------4.重录区 开始------------------------------------------------------------------------

    /**
     *  恢复录音--重录
     */
    fun restoreRecord(cache: AudioRecordCache) {
        // Continues an unfinished record. Only caches whose voiceStatus is 101, the value
        // startAsrRequests sends, are restored. The type comes from the cache and is set before
        // configureRecorder.
        if (cache.getVoiceStatus() != 101) return
        resetState()
        recordType = cache.getType()
        if (phoneStateListener == null){
            initPhoneListener()
        }
        isRecording = true
        configureRecorder()
        currentRecord = cache
        recordName = cache.getVoiceName()
        fileId = cache.getAppFileId()
        recordFile = if (isRealtimeMode()) {
            File(StoragePaths.getRealtimeDir() + File.separator + fileId)
        } else {
            File(StoragePaths.getRecordDir() + File.separator + fileId)
        }
        // Opens the existing file through restore rather than start.
        audioRecorder.restore(recordFile!!.absolutePath)
        // 记录已录制的字节数
        recordedBytes = FileUtils2.getDuration(recordFile!!.absolutePath) * RecordManager.getInstance().getBytesPerSecond()
        // The restored session begins paused, and resumeRecording continues it.
        audioRecorder.setState(RecordHelper.RecordState.PAUSE)

        //启动
        if (isRealtimeMode()) {
            //启动实时环境
            paragraphController.reset()
            // Both the speaker segments and the paragraphs are rebuilt from the cached word list.
            paragraphController.buildSpeakerSegments(cache.getResultDtoList())
            VoiceResultCache.getInstance()
            waveName = VoiceResultCache.getCachePath(fileId)
            //启动悬浮视图
            FloatingViewHelp.get().setTypeRealtime()
            // 若已订阅，发送录音进度
            if (EventBus.getDefault().hasSubscriberForEvent(RecordTimeEvent::class.java)) {
                EventBus.getDefault().post(RecordTimeEvent.obtain().set(0, recordedBytes))
            }
            // 设置转写监听，不立即连接
            connectWebSocket(false)
            paragraphController.buildParagraphs(cache.getResultDtoList())
        } else {
            FloatingViewHelp.get().setTypeRecordStore()
            // Loads the last queueSize bytes of the old wave file on io. A 10000-byte file with
            // queueSize 216 loads indices 9784 to 9999.
            Observable.just(cache.getWavePath()).map { wavePath ->
                // 读取原音频文件末尾数据填充音频队列
                val file = File(wavePath)
                if (file.exists()) {
                    val bytes = file.readBytes()
                    if (bytes.size <= queueSize) {
                        audioQueue.addAll(bytes.toList())
                    } else {
                        for (index in bytes.size - queueSize until bytes.size) {
                            val item = bytes[index]
                            if (!audioQueue.offer(item)) {
                                audioQueue.poll()
                                audioQueue.offer(item)
                            }
                        }
                    }
                }
                Unit
            }.subscribeOn(Schedulers.io()).subscribe()
        }
        //开始录音
        FloatingViewHelp.get().markStateRecording()
        // Called after markStateRecording, so the floating view ends up in the paused state.
        FloatingViewHelp.get().markStatePause()
        // The view is shown only when overlay permission is granted.
        if (AsrUtils.canDrawOverlays(AppContext.get())) FloatingViewHelp.get().show()
        // 开启电话监听
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)


    }

    //--------------------------------------------------------------------------4.重录区 结束------------------------------------------------------------------------
    //--------------------------------------------------------------------------5.情绪识别 开始------------------------------------------------------------------------

    /**
     * 情绪识别：合并结果列表并更新关键点
     */
    @SuppressLint("CheckResult")
    fun appendResultList(list: MutableList<ResultVoice.ResultDtoListBean>, startByte: Int) {
        // On io, this replaces sensitive words in the incoming list and builds keypoints from it.
        // It then appends the controller's words after index startByte, rebuilds speakers and
        // paragraphs from the merged list, and swaps in the new keypoints. On the main thread it
        // reports success through onUploadState(true), or shows any error as a toast.
        Observable.just(1)
            .map {
                SensitiveWordFilter.replaceSensitiveWords(list)
                val points: AstMoodKeyPoints = SensitiveWordFilter.buildAllKeyPoints(list)
                val resultList = paragraphController.resultDtoList
                // Keypoints were computed before this append, so they cover only the incoming
                // list. startByte 4 with 10 stored words appends indices 5 through 9.
                list.addAll(resultList.subList(startByte + 1, resultList.size))
                paragraphController.buildSpeakerSegments(list)
                paragraphController.buildParagraphs(list)
                keypoints.clear()
                keypointFilters.clear()
                keypoints.addAll(points.getKeypointList())
                keypointFilters.addAll(points.getKeypointFilterList())
                1
            }
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ recordListener?.onUploadState(true) }, { ToastUtil.show(it.toString()) })
    }

    //--------------------------------------------------------------------------5.情绪识别 结束------------------------------------------------------------------------
    //--------------------------------------------------------------------------7.其他 开始------------------------------------------------------------------------

    /** Length of the recording so far in ms, the unit of voiceTime and of the screens that show it. */
    fun getElapsedSeconds() = recordedBytes * 1000 / RecordManager.getInstance().getBytesPerSecond()

    /** Length of the recording so far, in ms. */
    fun getRecordTime() = recordedBytes * 1000 / RecordManager.getInstance().getBytesPerSecond()

    //--------------------------------------------------------------------------7.其他 结束------------------------------------------------------------------------
    //--------------------------------------------------------------------------8.单例区 开始------------------------------------------------------------------------
    companion object{
        // Created on first getInstance and never cleared, so all callers share one controller.
        private var instance: AudioRecordController? = null
        /** 获取单例模式 */
        fun getInstance(): AudioRecordController {
            // The outer check avoids taking the lock once the instance exists; the inner check
            // stops two threads that both passed the first check from each creating one.
            if (instance == null) {
                synchronized(AudioRecordController::class.java) {
                    if (instance == null) {
                        instance = AudioRecordController()
                    }
                }
            }
            return instance!!
        }
    }
    //--------------------------------------------------------------------------8.单例区 结束------------------------------------------------------------------------

}
