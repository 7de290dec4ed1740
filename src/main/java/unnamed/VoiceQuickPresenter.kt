/*
 * Presents a speech-to-text shorthand screen: it listens to recognizer callbacks (AsrListener),
 * merges recognized text into resultBuffer and pushes the spliced text and caret to
 * VoiceQuickInputActivity. Recognizer callbacks can arrive off the main thread, so every UI change
 * is posted through the main-thread handler or runOnUiThread. Record loading and saving go through
 * request() with the nested callbacks. On success these callbacks replace voiceQuickEntity and
 * post EventBus events. voiceQuickEntity is lateinit and must be set, by setVoiceQuickEntity or a
 * successful load, before saveVoiceQuick or onRecordingEnd runs, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package unnamed

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.evledex.asrsdk.R
import com.evledex.asrsdk.bean.Aiist
import com.evledex.asrsdk.bean.ContactUserEntity
import com.evledex.asrsdk.bean.VoiceQuickEntity
import com.evledex.asrsdk.bean.VoiceQuickResultRequectEntity
import com.evledex.asrsdk.bean.ast.AstAvailableDurationVo
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.ui.voicequickinput.VoiceQuickInputActivity
import io.reactivex.disposables.Disposable
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VoiceQuickPresenter(view: VoiceQuickInputActivity) : BasePresenter2<VoiceQuickView>(view), AsrListener {

    private val model by lazy { VoiceQuickModel() }
    /**
     * Bound to the main looper so runnables posted from recognizer callbacks touch views on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    var recording = false
    var resultCount = 0
    var pendingCount = 0
    var startTime = 0L
    var finished = false
    /**
     * 0 selects tap-to-start, any other value press-and-hold; it picks the start hint text and the
     * bottom view height after recording ends.
     */
    var pressMode = 0
    var totalDuration = 0L
    var language = "cn"
    var lastPartialText = ""
    /**
     * Holds the committed transcript; final results are inserted into it, while partial results
     * are only spliced into a copy for display.
     */
    val resultBuffer = StringBuffer()
    /**
     * Backs the withdraw control, which each mutation enables only while the list is non-empty.
     */
    val contentItems = mutableListOf<ContentItem>()
    private var fileName: String? = null
    var defaultVoiceName = ""
    var defaultRecordName = ""
    /**
     * Drives the throttle countdown text; onTick decrements it and onFinish puts it back to 4.
     */
    var countdown = 4
    lateinit var voiceQuickEntity: VoiceQuickEntity
    val timer = ElapsedTimer()
    val countDownTimer: CountDownTimer

    init {
        // Each tick shows text chosen by countdown before decrementing it. At 4 it shows the
        // too-frequent warning, at 3, 2 and 1 the digit, and at 0 the start hint. onFinish
        // re-enables the input layout, so the button stays blocked until the timer ends.
        countDownTimer = object : CountDownTimer(1100L, 250L) {
            override fun onTick(leftTimeInMilliseconds: Long) {
                StringBuilder("onTick: ---->").append(countdown).append(" onTick  ----->").append(leftTimeInMilliseconds)
                if (countdown == 0) {
                    view.getInputView().text = getStartHint()
                } else if (countdown > 3) {
                    view.getInputView().text = "您点击过于频繁"
                } else {
                    view.getInputView().text = countdown.toString()
                }
                countdown--
            }

            override fun onFinish() {
                StringBuilder("onTick: ---->").append(countdown).append(" onFinish")
                countdown = 4
                view.getInputView().text = getStartHint()
                view.getInputLayout().isEnabled = true
            }
        }
    }

    @JvmName("switchLanguage")
    fun setLanguage(lang: String) {
        if (lang == language) {
            return
        }
        language = lang
        if (language == "cn") {
            SdkBridge.useChinese()
        } else if (language == "en") {
            SdkBridge.useEnglish()
        }
        view?.showLanguage(language, getLanguageName())
    }

    fun getLanguageName(): String {
        return when (language) {
            "cn" -> "中文"
            "en" -> "英文"
            else -> "出错了"
        }
    }

    /**
     * Both formats read the same instant, so the two parts always agree. M and d are unpadded
     * while HHmm is always four digits; 9:05 gives 0905. The result is also kept in fileName.
     */
    fun createVoiceName(): String {
        val date = System.currentTimeMillis()
        val dateFormat1 = SimpleDateFormat("M月d日", Locale.CHINA)
        val dateFormat2 = SimpleDateFormat("HHmm", Locale.CHINA)
        val voiceName1 = dateFormat1.format(Date(date))
        val voiceQuickName = dateFormat2.format(Date(date))
        val tempName = voiceName1 + "语音速记" + voiceQuickName
        fileName = tempName
        return tempName
    }

    fun setCacheResult(content: String) {
        // Clears and then appends, so the buffer ends up equal to content rather than growing.
        resultBuffer.delete(0, resultBuffer.length)
        resultBuffer.append(content)
    }

    fun getStartHint(): String {
        return if (pressMode == 0) "点击开始说话" else "请按住说话"
    }

    fun stopRecording() {
        // Pauses the SDK rather than resetting it, unless the press proves too short below.
        model.stop()
        finished = true
        SdkBridge.pause()

        timer.stop()
        // Read after timer.stop() so the elapsed total covers the whole session.
        totalDuration = timer.elapsedTotal

        view.getLooseEndView().visibility = (View.GONE)

        // A press shorter than 500 ms after startTime counts as accidental: the SDK is reset, the
        // recording UI reverts and a too-short tip appears.
        if (System.currentTimeMillis() - startTime < 500) {
            SdkBridge.reset()
            view.switchRecordingView(false)
            resetUiState()
            view.showTooShortTip()
            return
        }
    }

    fun clearContents() {
        contentItems.clear()
        view?.setWithdrawEnabled(contentItems.isNotEmpty())
    }

    /**
     * Nothing is saved in the default mode. An entity that already has an id only hands that id to
     * the model. Otherwise a fresh entity is created on the server and the returned id is stored
     * on both.
     */
    fun saveVoiceQuick() {

        if (AsrUtils.isModeDefault()) {
            return
        }

        if (voiceQuickEntity.getId() != null) {
            model.entityId = voiceQuickEntity.getId().toString()
            return
        } else {
            // The request body is built from a new entity, falling back to defaultVoiceName and to
            // empty content and an empty list where the current entity has null.
            val entity = VoiceQuickEntity()
            val entityVoiceName = entity.getVoiceName()
            if (entityVoiceName.isNullOrEmpty()) {
                entity.setVoiceName(defaultVoiceName)
            }
            val content = voiceQuickEntity.getContent()
            entity.setContent(content ?: "")
            val contents = voiceQuickEntity.getContents()
            entity.setContents(contents ?: arrayListOf<String>())
            request(
                ApiClient.getApi().saveQuickVoice(
                    RequestBody.create(
                        AsrUtils.toMediaType("application/json"),
                        ApiClient.toJson(entity)
                    )
                ),
                { response ->
                    voiceQuickEntity.setId(response.getId())
                    // The model gets the same id as the entity, keeping later model calls tied to
                    // the newly created record.
                    model.entityId = response.getId().toString()
                },
                { msg -> ToastUtil.showWithGravity("创建记录失败：" + msg, Gravity.CENTER) }
            )

        }

    }

    override fun onIdle() {

    }

    /**
     * Posted to the main thread because the recognizer may call back from a worker thread.
     */
    override fun onWaiting() {
        handler.post {
            view.setRecordingState(recording, "请稍候", getStartHint(), false)
        }
    }

    override fun onRecordingEnd() {
        // Queries status with type 3 using the entity id, or an empty string when it has none. If
        // no duration remains, recording is stopped and a dialog opens, built from the view cast
        // to Context.
        model.queryStatus(voiceQuickEntity.getId().orEmpty(), 3, object : ModelCallback {
            override fun onDurationEmpty() {
                handler.post(Runnable {
                    view?.stopRecording()
                    val context = view as Context
                    TipDialog(context).apply {
                        content = "您当前已无可用时长，转写停止。已转写的内容将为您保存"
                    }.show()
                })
            }
        })

        handler.post {
            // Tap mode (pressMode 0) gets a 90 bottom view, press-and-hold 70.
            val height = if (pressMode == 0) 90 else 70
            view.setBottomViewHeight(height)
            view.setInputEnabled(true)

            view.setRecordingState(recording, "松开结束", getStartHint(), recording)
            // Vibrates for 100 ms only while a recording is active, giving tactile feedback.
            if (recording) {
                view.getVibrator().vibrate(100)
            }
            view.switchRecordingView(true)
        }
    }

    override fun onAsrFinished() {
        // The SDK is reset before the null check, so it happens even when no view is attached.
        SdkBridge.reset()

        if (view == null) return

        handler.post {
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(view.getContentText())
            view.showContent(spannableStringBuilder, view.getCursorIndex())
            view.resetContentColor()
            // The buffer is resynced from the displayed text, so edits the user made in the field
            // become the base for later results.
            setCacheResult(view.getContentText())

            view.switchRecordingView(false)
            resetUiState()
        }
    }

    override fun onStopped() {
        handler.post {
        view.switchRecordingView(false)
        resetUiState()
        }
    }

    override fun onTimeout() {
        // The model stops before the UI is reset. The timeout toast is skipped when stopRecording
        // has already set finished.
        model.stop()
        handler.post {
            if (view != null) {
                view.setInputEnabled(false)
                view.switchRecordingView(false)
                resetUiState()
                if (!finished) {
                    ToastUtil.show("连接超时，请稍后再试")
                }
            }
        }
    }

    override fun onRecognizeResult(aiist: Aiist) {
        // The empty-buffer flag is passed so the first fragment of a transcript can be formatted
        // differently from later ones.
        val fileContentStr =
            aiist.getContentStrWithoutSpace(TextUtils.isEmpty(resultBuffer), AppConfig3.filterModalWords)

        val newCaptureBuffer = SpannableStringBuilder()
        // The caret is the last occurrence of lastPartialText in the committed buffer, falling
        // back to 0 when it is not found.
        var caretIndex = resultBuffer.lastIndexOf(lastPartialText)
        if (caretIndex < 0) caretIndex = 0

        if (aiist.isFinalResult) {
            val maybePrefix = if (TextUtils.isEmpty(resultBuffer)) "" else "\n"
            // Only final results mutate resultBuffer, inserting at the caret so text after it
            // keeps its place.
            resultBuffer.insert(caretIndex, fileContentStr)

            newCaptureBuffer.append(resultBuffer.toString())
        } else {
            val firstFragment = if (TextUtils.isEmpty(resultBuffer)) "" else "\n"
            // afterCaret holds text up to the caret and beforeCaret the rest. The highlighted
            // partial text goes between them in the display copy only, so the next result replaces
            // it instead of stacking.
            val afterCaret = resultBuffer.substring(0, caretIndex)
            val beforeCaret = resultBuffer.substring(caretIndex)

            newCaptureBuffer.append(afterCaret)
            val cachedText = AsrUtils.highlightKeyword(fileContentStr, fileContentStr)
            newCaptureBuffer.append(cachedText)
            newCaptureBuffer.append(beforeCaret)
        }

        // The caret is relocated in the displayed copy. Example: buffer "abcXYZ", lastPartialText
        // "XYZ" and partial "hi" give "abchiXYZ" with caret 5. With lastPartialText empty the
        // caret goes to the end.
        caretIndex = newCaptureBuffer.indexOf(lastPartialText)
        if (newCaptureBuffer.length < caretIndex || TextUtils.isEmpty(lastPartialText)) caretIndex = newCaptureBuffer.length
        val updatedCaretIndex = caretIndex

        val runnable = Runnable {
            view?.showContent(newCaptureBuffer, updatedCaretIndex)
        }

        // The update is posted only when the view is a FragmentActivity; otherwise the result is
        // not shown.
        view?.let {
            if (it is FragmentActivity) {
                it.runOnUiThread(runnable)
            }
        }
    }

    fun addContentItem(index: Int, content: String) {
        contentItems.add(ContentItem(index, content))
        view?.setWithdrawEnabled(contentItems.isNotEmpty())
    }

    /**
     * Restores the idle screen after any stop, timeout or finish. recording is cleared here, and
     * input ends enabled even when a caller disabled it just before.
     */
    private fun resetUiState() {
        view.getCompleteView().text = "完成"
        view.updateCompleteState()
        view.getLooseEndView().visibility = (View.GONE)
        view.setWithdrawEnabled(true)
        view.getInputView().setBackgroundResource(R.drawable.bg_btn_voice_input_ast)
        view.setRecordingState(false, "请稍候", getStartHint(), false)
        recording = false
        view.getSwitchView().visibility = (View.VISIBLE)
        view.setInputEnabled(true)
    }

    fun loadContacts(onSuccess: ResultCallback<List<ContactUserEntity>>, onFailed: ErrorCallback) {
        request(
            ApiClient.getApi()
                .getContacts(), onSuccess, onFailed

        )
    }

    /** Asks how much shorthand (type 3) transcription time is left before a recording starts. */
    fun checkAvailableDuration(onResult: ResultCallback<AstAvailableDurationVo>) {
        // Failures only toast the message; onResult is called on success only.
        request(ApiClient.getApi().getAvailableDuration("3"), onResult, { msg -> ToastUtil.show(msg) })
    }

    @JvmName("replaceVoiceQuickEntity")
    fun setVoiceQuickEntity(bean: VoiceQuickEntity) {
        voiceQuickEntity = bean
    }

    /**
     * A loading dialog stays up until either callback dismisses it. On success the downloaded file
     * at wordFilePath is offered for sharing.
     */
    fun exportWordFile(entity: VoiceQuickEntity, wordFilePath: String) {
        view.showLoadingDialog()
        download(
            apiRequest
                .exportShorthandWord(entity.getId().toString(), "1"),
            wordFilePath,
            { filePath ->
                view.shareFile("导出WORD文件", filePath)
                view.dismissLoading()
            },
            { msg ->
                view.dismissLoading()
                ToastUtil.show(msg)
            }
        )
    }

    /**
     * Reports a save. An entity with no id beforehand counts as a new record and is posted as
     * ConvertRecordHolder; otherwise a SaveEvent with the existing id is posted.
     */
    class SaveCallback internal constructor(
        private val mPresenter: VoiceQuickPresenter,
        private val voiceQuickEntity: VoiceQuickEntity
    ) : ResultCallback2<Any>() {
        override fun onSuccess(data: Any?) {
            val converseRecordEntity = data as VoiceQuickEntity?
            if (voiceQuickEntity.getId().isNullOrEmpty()) {
                EventBus.getDefault().post(ConvertRecordHolder().apply {
                    record = ConvertRecordEntity().apply {
                        id = converseRecordEntity?.getId().toString()
                        content = voiceQuickEntity.getContent()
                        // numberOfWords is the character count of content, and 0 when content is
                        // null.
                        numberOfWords = if (content == null) 0L else content!!.length.toLong()
                        setVoiceName(voiceQuickEntity.getVoiceName())
                        setIsNew(true)
                        setRecordType(3)
                        setCreateTime(converseRecordEntity?.getCreateTime())
                    }
                })
            } else {
                EventBus.getDefault().post(SaveEvent().apply {
                    id = if (voiceQuickEntity.getId() != null && !TextUtils.isEmpty(voiceQuickEntity.getId())) {
                        voiceQuickEntity.getId().toString()
                    } else ""
                    content = voiceQuickEntity.getContent()
                    voiceName = voiceQuickEntity.getVoiceName()
                })
            }
            mPresenter.view.dismissLoading()
            // The server's id and times are copied onto the entity only when a response body
            // arrived, so the next save updates the record instead of creating one.
            if (converseRecordEntity != null) {
                voiceQuickEntity.apply {
                    setId(converseRecordEntity.getId())
                    setCreateTime(converseRecordEntity.getCreateTime())
                    setLastUpdateTime(converseRecordEntity.getUpdateTime())
                }
                mPresenter.setVoiceQuickEntity(voiceQuickEntity)

                mPresenter.view.onSaveSuccess(converseRecordEntity)
            }
        }

        override fun onError(msg: String) {
            mPresenter.view.dismissLoading()
            mPresenter.view.onSaveFailed(msg)
            ToastUtil.show(msg)
        }

        /**
         * The disposable is tracked by the presenter, and the loading dialog opens as soon as the
         * request is subscribed.
         */
        override fun onSubscribe(d: Disposable) {
            mPresenter.addDisposable(d)
            mPresenter.view.showLoadingDialog()
        }
    }

    /**
     * Loads a saved record into the screen: it adopts the returned entity but keeps the requested
     * id, restores language and name, and appends the joined contents to resultBuffer.
     */
    class LoadResultCallback internal constructor(
        private val mPresenter: VoiceQuickPresenter,
        private val request: VoiceQuickResultRequectEntity
    ) : ResultCallback2<Any>() {
        override fun onSuccess(data: Any?) {
            val voiceQuickResultEntity = data as VoiceQuickEntity?
            EventBus.getDefault()
                .post(UpdateEvent(null, request.getId().toString()))
            mPresenter.view?.dismissLoading()
            if (voiceQuickResultEntity != null) {
                val requestId = request.getId()

                mPresenter.apply {
                    voiceQuickEntity = voiceQuickResultEntity
                    voiceQuickResultEntity.setId(requestId)
                    setVoiceQuickEntity(voiceQuickEntity)
                    // lan 1 means Chinese; null or any other value falls to English. language is
                    // assigned directly, bypassing setLanguage's early return.
                    if (voiceQuickEntity.getLan() != null && voiceQuickEntity.getLan() == 1) {
                        SdkBridge.useChinese()
                        language = "cn"
                    } else {
                        SdkBridge.useEnglish()
                        language = "en"
                    }
                    // A record without a name gets a generated one, which then also becomes the
                    // title hint through defaultVoiceName.
                    if (TextUtils.isEmpty(voiceQuickEntity.getVoiceName())) {
                        voiceQuickEntity.setVoiceName(createVoiceName())
                    }
                    defaultVoiceName = voiceQuickEntity.getVoiceName()
                    if (!TextUtils.isEmpty(voiceQuickEntity.getUpdateTime())) {
                        view?.showLastUpdateTime(voiceQuickEntity.getUpdateTime().toString())
                    }
                    // Entries are joined with "\n" between them and none after the last, so
                    // ["a","b"] becomes "a\nb".
                    val contentStr = StringBuffer()
                    if (voiceQuickEntity.getContents().isNotEmpty()) {
                        val size = voiceQuickEntity.getContents().size
                        var i = 0
                        while (i < size) {
                            contentStr.append(voiceQuickEntity.getContents()[i])
                            if (i != voiceQuickEntity.getContents().size - 1) {
                                contentStr.append("\n")
                            }
                            i++
                        }
                    }
                    // Appended without clearing, so text already in the buffer stays ahead of the
                    // loaded contents.
                    resultBuffer.append(contentStr)
                    StringBuilder("onMessage:------> mCacheResult<------").append(resultBuffer)
                        .append(" contentStr<------").append(contentStr)
                    view?.getTitleEditView()?.text = voiceQuickEntity.getVoiceName()
                    view?.getTitleEditView()?.hint = defaultVoiceName
                    view?.showLanguage(language, getLanguageName())
                    if (resultBuffer.isNotEmpty()) {
                        view?.getContentEdit()?.setText(resultBuffer)
                        // The caret is placed at the end of the loaded text, or at 0 when the text
                        // is null.
                        view?.getContentEdit()?.setSelection(view?.getContentText()?.length ?: 0)
                    }
                }

                mPresenter.view?.onLoaded(voiceQuickResultEntity)
            }
        }

        override fun onError(msg: String) {
            mPresenter.view.dismissLoading()
            mPresenter.view.showError(msg)
            ToastUtil.show(msg)
        }

        /**
         * Same subscription handling as SaveCallback: the disposable is tracked and loading is
         * shown.
         */
        override fun onSubscribe(d: Disposable) {
            mPresenter.addDisposable(d)
            mPresenter.view.showLoadingDialog()
        }
    }
}
