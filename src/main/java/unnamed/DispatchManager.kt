/*
 * Runs dispatch tasks for recorded audio. It uploads the audio file and, when a wave file exists,
 * an MP3 converted from it, then creates the dispatch with the returned file ids; it also revokes,
 * reminds, changes deadlines, and loads details and recent contacts through the API service. All
 * shared state lives in dispatchMap, keyed by app file id, whose entries hold the record, its
 * upload progress and an optional view callback. Methods look their record and view up there, so
 * an entry must exist before startDispatch or revokeDispatch. dispatchState goes to 1 while
 * uploading, 2 on success, 3 on failure and back to 0 on cancel or revoke, and each change is
 * posted on the event bus.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.evledex.asrsdk.bean.ContactUserEntity
import com.evledex.asrsdk.bean.UploadFileEntity
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.bean.ast.DispatchDetailBean
import com.evledex.asrsdk.bean.ast.DispatchRequest
import com.evledex.asrsdk.bean.ast.DispatchTaskRequest
import com.evledex.asrsdk.bean.ast.ParagraphEntity
import com.evledex.asrsdk.bean.ast.ResultVoice
import com.evledex.asrsdk.bean.ast.UpdateDispatchDoneTimeRequest

import java.io.File

import me.jessyan.progressmanager.ProgressListener
import me.jessyan.progressmanager.ProgressManager
import me.jessyan.progressmanager.body.ProgressInfo

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object DispatchManager {

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Tells the view to retry once a reminder has been sent; the server result is not read.
     */
    private fun notifyRemind(
        view: DispatchView?,
        ignored: Any?,
    ) {
        view?.onRetry()
    }

    private fun notifyRecentError(
        view: DispatchView?,
        error: Throwable,
    ) {
        view?.showTitle(ResultHelper.getErrorMessage(error))
    }

    private fun notifyRecentList(
        view: DispatchView?,
        result: List<ContactUserEntity>,
    ) {
        view?.showContacts(result)
    }

    /**
     * The detail is shown before loading is hidden, so the view has its data by the time the
     * spinner goes away.
     */
    private fun notifyDetail(
        view: DispatchView?,
        result: DispatchDetailBean,
    ) {
        view?.showDispatchDetail(result)
        view?.hideLoading()
    }

    /**
     * Passes on the deadline that was requested, not any value from the server, because the
     * response is ignored.
     */
    private fun notifyDeadline(
        view: DispatchView?,
        time: String,
        ignored: Any?,
    ) {
        view?.showWarning(time)
        view?.hideLoading()
    }

    private val apiService by lazy {
        ApiService.get()
    }

    @JvmStatic
    fun startDispatch(
        appFileId: String,
        dispatchRequest: DispatchRequest,
    ): Disposable? {
        // The entry must have been put into dispatchMap beforehand; without it nothing is sent and
        // null is returned instead of a Disposable.
        val record = dispatchMap[appFileId]?.record
        if (record == null) {
            ToastUtil.show("分派数据异常")
            return null
        }
        val sourceFile = File(record.dispatchAudioPath)
        if (!sourceFile.exists()) {
            ToastUtil.show("音频文件不存在")
            return null
        }
        // State 1 is set and posted before any network work, so getDispatchList and isDispatching
        // count this record as in progress from now on.
        record.dispatchState = 1
        EventBusUtils.post(RecordUpdateEvent(record))

        // The cache name gets a timestamp prefix so repeated dispatches of the same record do not
        // reuse one file; the same name is later used to tell the converted upload apart from the
        // source upload.
        val destFile = File(
            StoragePaths.getCachePath() + System.currentTimeMillis() + "_" + record.appFileID
        )
        val observable = Observable.just(1)
            .map {
                val waveFile = File(record.wavePath)
                // One upload for the source audio alone, or two when a wave file exists; for
                // example, an existing wavePath gives an array of size 2, with the source at index
                // 0 and the converted MP3 at index 1.
                val count = if (waveFile.exists()) 2 else 1
                arrayOfNulls<Observable<UploadFileEntity>>(count)
                    .apply {
                        for (index in 0 until count) {
                            // 先上传音频文件，存在波形文件时再上传转换后的波形文件
                            val uploadFile = if (index == 0) {
                                sourceFile
                            } else {
                                // The conversion runs here, while the upload array is being built,
                                // so it finishes before any upload request starts.
                                FileUtils2.wavToMp3(waveFile.absolutePath, destFile.absolutePath)
                                destFile
                            }
                            val body = RequestBody.create(
                                MediaType.parse("application/octet-stream"),
                                uploadFile
                            )
                            val part = MultipartBody.Part.createFormData("file", uploadFile.name, body)
                            // Each upload registers its own progress listener on the shared upload
                            // URL and passes the URL that ProgressManager returns, so the two
                            // uploads report progress on their own.
                            this[index] = ApiService.get().uploadFile(
                                ProgressManager.getInstance()
                                    .addDiffRequestListenerOnSameUrl(
                                        uploadUrl,
                                        object : ProgressListener {

                                            override fun onProgress(
                                                progressInfo: ProgressInfo,
                                            ) {

                                                // A finished upload is stored as 99 rather than 100,
                                                // so the stored progress never reads 100 from the
                                                // upload listener alone.
                                                dispatchMap[appFileId]?.let { progressObj ->

                                                    progressObj.progress =
                                                        if (progressInfo.percent == 100) 99 else progressInfo.percent
                                                }
                                                dispatchMap[appFileId]?.callback?.showProgress(progressInfo)
                                            }

                                            override fun onError(
                                                id: Long,
                                                e: Exception
                                            ) {}
                                        })
                                , part
                            ).map {
                                // Any response code other than "200" becomes an exception carrying
                                // the server message, which fails the whole zip and lands in the
                                // error handler.
                                if ("200" == it.code) {
                                    return@map it.result as UploadFileEntity
                                } else
                                    throw Exception(it.message)
                            }
                        }
                    }
            }
            .flatMap { array ->
                Observable.zipArray<UploadFileEntity, ArrayList<UploadFileEntity>>(
                    { results ->
                        val arrayList = arrayListOf<UploadFileEntity>()
                        for (result in results) {
                            arrayList.add(result as UploadFileEntity)
                        }
                        arrayList
                    }, true, 1, *array.requireNoNulls()
                )
            }
            .flatMap { uploadList ->
                // 更新分派详情的fileId
                for (upload in uploadList) {
                    for (people in dispatchRequest.detals) {
                        for (data in people.paragraph) {
                            // Matching on the original file name sends the converted MP3's id to
                            // waveFileId and the source audio's id to mdcId; each paragraph of
                            // every person is written for each upload, so after both uploads every
                            // paragraph holds both ids.
                            if (TextUtils.equals(upload.originalFileName, destFile.name)) {
                                data.waveFileId = upload.fileId
                            } else {
                                data.mdcId = upload.fileId
                            }
                        }
                    }
                }
                // The uploads are done here, so the converted file is removed from the cache.
                destFile.delete()
                "分派request:" + JsonUtils.toJson(dispatchRequest)
                // Only after every upload has succeeded is the dispatch created, with the request
                // now carrying the file ids.
                ApiService.get().createDispatch(dispatchRequest)
            }
        return ResultHelper.mainThread(observable).subscribe({
                // The record is read again from the map; if cancelDispatch emptied the entry while
                // the request was running, the success is dropped and no state changes.
                val record = dispatchMap[appFileId]?.record ?: return@subscribe
                dispatchMap[record.appFileID]?.callback?.showEmpty()
                // 创建分派成功
                dispatchMap[appFileId]?.record?.dispatchState = 2

                // The success flags are set on the same record that was read at the start of this
                // handler, then both an update and a refresh event are posted.
                record.dispatchState = 2
                record.editDelFlag = false
                record.statusFlag = false
                record.editFlag = true
                EventBusUtils.post(RecordUpdateEvent(record))
                EventBusUtils.post(RecordRefreshEvent(record))
                "分派成功：${record.voiceName}"
            }, { e ->
                destFile.delete()
                // The converted file is deleted here too, because a failure skips the delete in
                // the success path; the state becomes 3 only if the entry still exists.
                val record = dispatchMap[appFileId]?.record ?: return@subscribe
                dispatchMap[record.appFileID]?.callback?.showToast(
                    ResultHelper.getErrorMessage(
                        e
                    )
                )
                // 创建分派失败
                record.dispatchState = 3
                EventBusUtils.post(RecordUpdateEvent(record))
                "分派失败：${record.voiceName}"
            })
    }

    @JvmStatic
    fun remindDispatch(
        item: ConvertRecordEntity,
        staffCode: String,
    ): Disposable? {
        // The view is captured when the call starts, so the result goes to that callback even if
        // the entry changes later.
        val view = dispatchMap[item.appFileID]?.callback
        return ResultHelper.mainThread(
            apiService.remindDispatch(
                DispatchTaskRequest(item.id, item.sourceDataType).setStaffCode2(staffCode)
            )
        ).subscribe(
            { result ->
                notifyRemind(view, result)
            },
            { e ->
                notifyError(view, e)
            }
        )
    }

    @JvmStatic
    fun updateDeadline(
        item: ConvertRecordEntity,
        time: String,
    ): Disposable? {
        val view = dispatchMap[item.appFileID]?.callback
        // Loading is shown here and hidden in both notifyDeadline and onDeadlineError, so every
        // outcome clears it.
        view?.showLoading()
        return ResultHelper.mainThread(
            apiService.updateDispatchDoneTime(
                UpdateDispatchDoneTimeRequest(
                    item.id,
                    item.sourceDataType,
                    time,
                )
            )
        ).subscribe(
            { result ->
                notifyDeadline(view, time, result)
            },
            { e ->
                onDeadlineError(view, e)
            }
        )
    }

    @JvmStatic
    fun revokeDispatch(appFileId: String): Disposable? {
        // Revoke needs the stored record for its id and data type; if there is no entry, a toast
        // is shown and null is returned.
        val record = dispatchMap[appFileId]?.record
        if (record == null) {
            ToastUtil.show("分派数据异常")
            return null
        }
        val view = dispatchMap[appFileId]?.callback
        view?.showLoading()
        return ResultHelper.mainThread(
            apiService.revokeDispatch(
                DispatchTaskRequest(record.id, record.sourceDataType)
            )
        ).subscribe(
            {
                onRevokeSuccess(appFileId, it)
            },
            { e ->
                onRevokeError(appFileId, e)
            }
        )
    }

    @JvmStatic
    fun fetchRecentDispatch(item: ConvertRecordEntity): Disposable {
        val view = dispatchMap[item.appFileID]?.callback
        return ResultHelper.mainThread(apiService.getRecentDispatchContacts()).subscribe(
            { result ->
                notifyRecentList(view, result)
            },
            { e ->
                notifyRecentError(view, e)
            })
    }

    @JvmStatic
    fun refreshDispatchDetail(item: ConvertRecordEntity): Disposable {
        val view = dispatchMap[item.appFileID]?.callback
        return ResultHelper.mainThread(
            apiService.getDispatchDetail(
                DispatchTaskRequest(item.id, item.sourceDataType)
            )
        ).subscribe(
            { result ->
                notifyDetail(view, result)
            },
            { e ->
                onDetailError(view, e)
            })
    }

    /**
     * Loads the detail and, when it has no edit content, the transcription result as paragraphs;
     * onSuccess gets code 4 with an empty list for edited content, or code 12 with non-empty
     * paragraphs.
     */
    @JvmStatic
    fun fetchDispatchDetail(
        item: ConvertRecordEntity,
        onSuccess: (code: Int, result: DispatchDetailBean, List<ParagraphEntity>) -> Unit,
        onFailed: (String) -> Unit
    ): Disposable? {
        val taskId = item.id
        val dataType = item.sourceDataType
        // An empty or null task id fails at once through both a toast and onFailed, and returns
        // null instead of a disposable.
        if (taskId.isNullOrEmpty()) {
            val msg = "分派数据获取失败"
            ToastUtil.show(msg)
            onFailed(msg)
            return null
        }
        // The nested transcription request is added to the same composite, so disposing the
        // returned value cancels both the outer and the inner request.
        val disposables = CompositeDisposable()
        disposables.add(ResultHelper.mainThread(apiService.getDispatchDetail(DispatchTaskRequest(taskId, dataType)))
            .subscribe({ result ->
                if (result.edit.isNullOrEmpty()) {
                    // 没有编辑内容时获取转写结果
                    disposables.add(ResultHelper.mainThread(apiService.requestTranslateResultV3(item.id, 1))
                        .map { parseTranslateResult(it) }
                        .subscribe({ data ->
                            notifyTranslateResult(onSuccess, 12, result, onFailed, data)
                        }, { notifyFailed(onFailed, it) }))
                } else onSuccess(4, result, arrayListOf())
            }, { notifyFailed(onFailed, it) }))
        return disposables
    }

    /**
     * A failure while filling from the cache is only printed; the paragraphs are still built from
     * the voice as received.
     */
    private fun parseTranslateResult(voice: ResultVoice): List<ParagraphEntity> {
        try {
            AstUtils.fillResultFromCache(voice)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return AstUtils.buildParagraphs(voice)
    }

    private fun notifyTranslateResult(
        onSuccess: (Int, DispatchDetailBean, List<ParagraphEntity>) -> Unit,
        code: Int,
        dispatchDetailBean: DispatchDetailBean,
        onFailed: (String) -> Unit,
        data: List<ParagraphEntity>,
    ) {
        // An empty paragraph list counts as a failure, reported through both a toast and onFailed
        // with the same message.
        if (data.isNotEmpty()) {
            onSuccess(code, dispatchDetailBean, data)
            return
        }
        ToastUtil.show("分派的数据不能为空")
        onFailed("分派的数据不能为空")
    }

    private fun notifyFailed(onFailed: (String) -> Unit, e: Throwable) {
        val msg = ResultHelper.getErrorMessage(e)
        ToastUtil.show(msg)
        onFailed(msg)
    }

    @JvmStatic
    fun cancelDispatch(appFileId: String) {
        // Cancel resets the record to 0 and posts it, then keeps the key but stores null, which
        // getDispatchList and every lookup treat as having no entry.
        dispatchMap[appFileId]?.let { tag ->
            tag.record.let { entity ->
                entity.dispatchState = 0

                EventBusUtils.post(RecordUpdateEvent(entity))
            }
            dispatchMap[appFileId] = null
        }
    }

    fun onRevokeSuccess(
        appFileId: String,
        it: Any,
    ) {
        dispatchMap[appFileId]?.callback?.dismissDialog()
        dispatchMap[appFileId]?.callback?.hideLoading()

        // Revoke leaves the entry in the map but resets the state and all three flags, with
        // editFlag now false, and posts both events.
        dispatchMap[appFileId]?.record?.let { entity ->
            entity.dispatchState = 0
            entity.editDelFlag = false
            entity.statusFlag = false
            entity.editFlag = false
            EventBusUtils.post(RecordUpdateEvent(entity))
            EventBusUtils.post(RecordRefreshEvent(entity))
        }
    }

    fun onRevokeError(appFileId: String, e: Throwable) {
        dispatchMap[appFileId]?.callback?.showError(ResultHelper.getErrorMessage(e))
        dispatchMap[appFileId]?.callback?.hideLoading()
    }

    @JvmStatic
    fun getDispatchList(): MutableList<ConvertRecordEntity> {
        // Collects the uploading (1) and failed (3) records, skipping null entries, sorted with
        // the oldest createTime first.
        return dispatchMap.values.mapNotNull { tag -> tag?.record }
            .filter { entity -> entity.dispatchState == 1 || entity.dispatchState == 3 }
            .sortedWith { o1, o2 ->
                compareValues(o1.createTime, o2.createTime)
            }.toMutableList()
    }

    @JvmStatic
    fun getProgress(appFileId: String): Int {
        // Returns 0 both for a missing entry and for an entry with no upload progress yet.
        return dispatchMap[appFileId]?.progress ?: 0
    }

    @JvmStatic
    fun getDispatchState(appFileId: String): Int {
        return dispatchMap[appFileId]?.record?.dispatchState ?: 0
    }

    /**
     * A null or empty id is treated as not dispatching rather than looked up.
     */
    fun isDispatching(appFileId: String?): Boolean {
        if (appFileId.isNullOrEmpty()) {
            return false
        }
        return dispatchMap[appFileId]?.record?.dispatchState == 1
    }

    @JvmStatic
    fun isDispatchFailed(appFileId: String?): Boolean {
        if (appFileId.isNullOrEmpty()) {
            return false
        }
        // True only for state 3, which the error handler of startDispatch sets.
        return dispatchMap[appFileId]?.record?.dispatchState == 3
    }

    /**
     * Values may be null, because cancelDispatch stores null under a key instead of removing it.
     */
    @JvmStatic
    val dispatchMap: MutableMap<String, DispatchEntry?> by lazy { mutableMapOf() }
    /**
     * Built once, when the object is first used, from the base URL at that time; the progress
     * listeners in startDispatch are registered against it.
     */
    val uploadUrl = AppConfig2.baseUrl + "cmmo-saas-mdc/file/upload"

    /**
     * The error is shown as a toast instead of through the view, and loading is still hidden.
     */
    fun onDetailError(view: DispatchView?, e: Throwable) {
        ToastUtil.show(ResultHelper.getErrorMessage(e))
        view?.hideLoading()
    }

    fun onDeadlineError(view: DispatchView?, e: Throwable) {
        view?.showFileName(ResultHelper.getErrorMessage(e))
        view?.hideLoading()
    }

    /**
     * Used for a failed reminder; unlike the other error handlers it does not hide loading,
     * because remindDispatch never shows it.
     */
    fun notifyError(view: DispatchView?, e: Throwable) {
        view?.showHint(ResultHelper.getErrorMessage(e))
    }

}
