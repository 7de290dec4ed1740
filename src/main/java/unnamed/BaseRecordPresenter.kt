/*
 * Acts as the shared presenter for record-list screens: it deletes, renames and exports recordings
 * and merges locally cached recordings into the server list. Most remote actions follow one
 * pattern: an API observable gets a `doOnNext` that updates local storage (RecordRepository,
 * LocalRecordDb), then success and failure callbacks update the view and hide its loading state.
 * Exports branch on `recordType` and build an `AstExportResult` of transcript, sorted text and
 * summary. When the remote translate or import result fails, the export falls back to
 * `exportRecord`, which reads the locally stored result. `mergeLocalCaches` mutates the list it is
 * given and returns that same list.
 */
package unnamed

import android.app.Activity
import com.google.gson.Gson
import com.evledex.asrsdk.bean.ContactUserEntity
import com.evledex.asrsdk.bean.VoiceQuickEntity
import com.evledex.asrsdk.bean.ast.AstAiOperationRequest
import com.evledex.asrsdk.bean.ast.AstExportResult
import com.evledex.asrsdk.bean.ast.AstRecordCache
import com.evledex.asrsdk.bean.ast.AudioRecordCache
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.bean.ast.DispatchTaskRequest
import com.evledex.asrsdk.bean.ast.IconItem
import com.evledex.asrsdk.bean.ast.RecordAudioRequest
import com.evledex.asrsdk.bean.ast.ResultVoice
import com.evledex.asrsdk.bean.ast.UpdateImportVoiceName
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

abstract class BaseRecordPresenter<V : RecordListView>(view: V) : BasePresenter2<V>(view) {

    /**
     * Created on first use, and used only by `fetchContacts`.
     */
    val apiService by lazy {
        ApiService.get()
    }
    /**
     * One shared Gson instance, used by `mergeLocalCaches` to parse cached JSON from
     * PreferenceStore.
     */
    val gson by lazy {
        Gson()
    }

    // 清除本地缓存与记录中的新标记
    fun clearNewFlag(item: ConvertRecordEntity) {
        // Both callbacks are empty, so a failure while clearing flags is ignored and the view is
        // never told.
        subscribe(
            Observable.just("")
                .map {
                    // The cache entry is keyed by `appFileID` and is rewritten only when it is
                    // actually flagged new, which avoids needless saves.
                    if (!item.appFileID.isNullOrEmpty()) {
                        val cache = RecordRepository.getCache(item.appFileID)
                        if (cache != null && cache.isNew()) {
                            cache.setIsNew(false)
                            RecordRepository.saveCache(cache)
                        }
                    }
                    // Every convert record stored under the server id has its new flag cleared,
                    // not just the first one.
                    if (!item.id.isNullOrEmpty()) {
                        for (entity in RecordRepository.queryConvertRecords(item.id, 0)) {
                            if (entity.isNew) {
                                entity.isNew = false
                                RecordRepository.saveConvertRecord(entity)
                            }
                        }
                    }
                },
            { },
            { }
        )
    }

    fun editTogether(id: String, type: Int) {
        val observable = apiRequest.editTogether(DispatchTaskRequest(id, type))
        requestData(true, observable) {
            onSuccess { view.onEditTogether(it) }
            onError { ToastUtil.show(it) }
        }
    }

    /**
     * A missing id stops the method before any request: it shows a toast and hides the loading
     * indicator the caller showed.
     */
    fun deleteVoice(id: String?, appFileID: String?) {
        if (id.isNullOrEmpty()) {
            ToastUtil.show("操作失败")
            view.hideLoading()
            return
        }
        // `LocalRecordDb.safeDelete` runs in `doOnNext`, so the local copy is removed only after
        // the server call emits, and before `onDeleteSuccess` updates the view.
        request(
            apiRequest.deleteVoice(id)
                .doOnNext { LocalRecordDb.safeDelete(id) },
            { onDeleteSuccess(id, appFileID) },
            {
                view.showToast(it)
                view.hideLoading()
            }
        )

    }

    private fun onDeleteSuccess(id: String, appFileID: String?) {
        view.onRecordDeleted(id, appFileID)
        view.showToast("删除成功")
        view.hideLoading()
    }

    /**
     * Local cache and database cleanup sits in a try/catch, so a local failure still lets the
     * server-side deletion be reported as a success.
     */
    fun deleteRecordById(recordId: String?, appFileID: String?) {
        request(
            apiRequest.deleteRecord(recordId)
                .doOnNext {
                    try {
                        RecordRepository.removeCache(appFileID)
                        LocalRecordDb.removeRecord(appFileID)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
            { onDeleteByIdSuccess(recordId, appFileID) },
            { onDeleteFailedMessage(it) }
        )
    }

    private fun onDeleteByIdSuccess(recordId: String?, appFileID: String?) {
        view.onRecordDeleted(recordId, appFileID)
        view.showToast("删除成功")
        view.hideLoading()
    }

    private fun onDeleteFailedMessage(it: String?) {
        view.showToast("删除失败:$it")
        view.hideLoading()
    }

    /**
     * Follows the same flow as `deleteRecordById`, but calls the `deleteVoiceRecord` endpoint.
     */
    fun deleteLocalVoice(voiceId: String?, appFileID: String?) {
        request(
            apiRequest.deleteVoiceRecord(voiceId)
                .doOnNext {
                    try {
                        RecordRepository.removeCache(appFileID)
                        LocalRecordDb.removeRecord(appFileID)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
            { onDeleteCompleted(voiceId, appFileID) },
            { onDeleteFailed(it) }
        )
    }

    private fun onDeleteCompleted(voiceId: String?, appFileID: String?) {
        view.onRecordDeleted(voiceId, appFileID)
        view.showToast("删除成功")
        view.hideLoading()
    }

    private fun onDeleteFailed(it: String?) {
        view.showToast("删除失败:$it")
        view.hideLoading()
    }

    /**
     * An empty id aborts early, with no request sent. Otherwise the new name is sent as a JSON
     * body built from a `VoiceQuickEntity`.
     */
    fun renameVoice(voiceName: String, id: String?, appFileID: String?) {
        if (id.isNullOrEmpty()) {
            view.hideLoading()
            ToastUtil.show("操作失败")
            return
        }
        var entity= VoiceQuickEntity()
        entity.id=id
        entity.voiceName=voiceName
        val body = RequestBody.create(MediaType.parse("application/json"), ApiClient.toJson(entity))
        request(
            apiRequest.updateVoiceName(body)
                .doOnNext {
                    try {
                        // After the server accepts the name, each local convert record for this id
                        // is renamed too, so the list stays consistent without a reload.
                        for (record in RecordRepository.queryConvertRecords(id, 0)) {
                            record.voiceName = voiceName
                            RecordRepository.saveConvertRecord(record)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
            { onRenameSuccess(voiceName, id, appFileID) },
            {
                view.showToast("改名失败 请检查网络")
                view.hideLoading()
            }
        )
    }

    private fun onRenameSuccess(voiceName: String, id: String, appFileID: String?) {
        view.onRecordRenamed(voiceName, id, appFileID)
        view.showToast("改名成功")
        view.hideLoading()
    }

    /**
     * Renames only local data and makes no network call. The cache entry for `appFileID` is
     * preferred, and the stored convert record is used only when no cache entry exists.
     */
    fun renameCacheVoice(newName: String, id: String?, appFileID: String?) {
        subscribe(
            Observable.just("")
                .map {
                    // Check if it is a cached file
                    var entity = RecordRepository.getCache(appFileID)
                    if (entity != null) {
                        entity.voiceName = newName
                        RecordRepository.saveCache(entity)
                    }
                    entity = RecordRepository.getCache(appFileID)
                    if (entity != null) {
                        entity.voiceName = newName
                        RecordRepository.saveCache(entity)
                        return@map entity
                    }
                    val convertRecord = RecordRepository.getRecord(appFileID)
                    if (convertRecord != null) {
                        convertRecord.voiceName = newName
                        RecordRepository.saveConvertRecord(convertRecord)
                        return@map convertRecord
                    }
                    // When neither a cache entry nor a record is found, the result passed on is
                    // null rather than an entity.
                    null
                },
            { onRenameAudioSuccess(newName, id, appFileID) },
            { onRenameErrorMessage(it) }
        )
    }

    private fun onRenameAudioSuccess(newName: String, id: String?, appFileID: String?) {
        view.onRecordRenamed(newName, id, appFileID)
        view.hideLoading()
        view.showToast("改名成功")
    }

    private fun onRenameErrorMessage(it: String?) {
        view.hideLoading()
        view.showToast("改名失败:$it")
    }

    /**
     * Two separate try blocks mean that if updating convert records fails, the stored ResultVoice
     * name is still updated, and the other way round.
     */
    fun renameLocalVoice(newName: String, voiceId: String?, appFileID: String?) {
        request(
            apiRequest.renameRecord(voiceId, newName)
                .doOnNext {
                    try {
                        for (record in RecordRepository.queryConvertRecords(voiceId, 0)) {
                            record.voiceName = newName
                            RecordRepository.saveConvertRecord(record)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    try {
                        val resultVoice = RecordRepository.getResultVoice(voiceId)
                        if (resultVoice != null) {
                            resultVoice.voiceName = newName
                            RecordRepository.saveResultVoice(resultVoice)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
            { onRenameCompleted(newName, voiceId, appFileID) },
            { onRenameFailedNetwork(it) }
        )
    }

    private fun onRenameCompleted(newName: String, voiceId: String?, appFileID: String?) {
        view.onRecordRenamed(newName, voiceId, appFileID)
        view.showToast("改名成功")
        view.hideLoading()
    }

    private fun onRenameFailedNetwork(it: String?) {
        view.showToast("改名失败 请检查网络")
        view.hideLoading()
    }

    /**
     * The request entity is saved locally through `ApiClient.saveRecordLocally` only after the
     * server confirms the rename of the imported voice.
     */
    fun renameImportVoice(voiceName: String, id: String?, appFileID: String?) {
        val entity = RecordAudioRequest().also {
            it.id = id
            it.voiceName = voiceName
            it.appFileID = appFileID
        }
        request(
            ApiClient.getApi().updateImportVoiceName(UpdateImportVoiceName(id, voiceName)).doOnNext {
                ApiClient.saveRecordLocally(entity, id)
            },
            {
                view.onRecordRenamed(voiceName, id, appFileID)
                view.showToast("改名成功")
                view.hideLoading()
            },
            {
                view.showToast("改名失败 请检查网络")
                view.hideLoading()
            }
        )
    }

    fun showExportDialog(dataBean: ConvertRecordEntity, position: Int) {
        // Only imported or type-2 records qualify, identified by fileType 1, type 2 or recordType
        // 2. Every other record is ignored without feedback.
        if (dataBean.fileType == 1 || dataBean.type == 2 || dataBean.recordType == 2) {
            // For voiceStatus 0, 5 or 3, a Chinese/English picker sets `targeLan` (1 or 2) before
            // opening the import page with `true`. Any other status opens it at once with `false`.
            if (dataBean.voiceStatus == 0 || dataBean.voiceStatus == 5 || dataBean.voiceStatus == 3) {
                val languageList = ArrayList<IconItem>().apply {
                    add(IconItem(1, "中文"))
                    add(IconItem(2, "英文"))
                }
                // Without this check, the `view as Activity` cast inside the listener could fail.
                if (view is Activity) {
                    CircularSelectDialog(
                        view as Activity,
                        languageList
                    ).apply {
                        listener = CircularSelectDialog.OnItemSelectListener { iconItem ->
                            dataBean.targeLan = iconItem.id
                            AstNavigation.openImportAudioAutomatic(
                                view as Activity,
                                dataBean,
                                position,
                                true
                            )
                            // Returns true from the selection listener.
                            true
                        }
                    }.show()
                }
            } else {
                AstNavigation.openImportAudioAutomatic(
                    view as Activity,
                    dataBean,
                    position,
                    false
                )
            }
        }
    }

    /** The audio must exist locally before it is transcribed again. */
    fun checkVoiceFile(path: String?, onChecked: (Boolean) -> Unit) {
        // A missing or non-file path shows a toast and never invokes `onChecked`. An existing
        // empty file invokes it with false, for example a 0-byte file gives `onChecked(false)`.
        if (path.isNullOrEmpty() || !File(path).isFile) {
            view.showToast("音频文件不存在，不可进行转写")
            return
        }
        onChecked(File(path).length() > 0)
    }

    fun exportRecord(record: ConvertRecordEntity, err: String) {
        subscribe(
            Observable.just(1)
                .map {
                    // Reads the transcript saved on the device. If none exists, the `err` message
                    // from the failed remote call becomes the toast shown to the user.
                    val resultEntity = LocalRecordDb.getLocalResultVoice(record.appFileID)
                        ?: throw Exception(err)

                    // Live records keep their sentences in `resultDtoList`, while other records
                    // use `list`.
                    val aiResultList = if (record.isLive) resultEntity.resultDtoList else resultEntity.list
                    val aiResult = buildResultText(record, aiResultList)
                    val aiVisitText = resultEntity.textSortVo.contentWithIndent
                    // Template code 1 selects which summary content goes into the export.
                    val aiSummary = resultEntity.smartSummaryVo.getContentWithTemplateCode(1)
                    AstExportResult(aiResult, aiVisitText, aiSummary)
                },
            { result ->
                view.hideLoading()
                view.onExportResult(record, result)
            },
            {
                view.hideLoading()
                view.showToast(it)
            }
        )
    }

    /**
     * Shorthand content pieces are joined with no separator, and the visit text and summary are
     * left empty.
     */
    fun fetchShorthandResult(record: ConvertRecordEntity) {
        if (record.id.isNullOrEmpty()) {
            ToastUtil.show("内容获取失败")
            return
        }
        view.showLoading()
        requestMapped(
            apiRequest.getPhoneticShorthandResultById(record.id),
            { resultEntity ->
                AstExportResult(resultEntity.contents.joinToString(""), "", "")
            },
            {
                view.onExportResult(record, it)
                view.hideLoading()
            },
            {
                view.hideLoading()
                view.showToast(it)
            }
        )
    }

    /**
     * Shows loading here. It is hidden later, either in `fetchTranslateResult` on success or in
     * the `exportRecord` fallback on failure.
     */
    fun exportTranslateResult(record: ConvertRecordEntity) {
        view.showLoading()
        // 获取转写内容
        fetchTranslateResult(record)
    }

    /**
     * A remote result is first saved through RecordRepository. A failed save is only printed and
     * does not block the export.
     */
    fun fetchTranslateResult(record: ConvertRecordEntity) {
        requestMapped(
            apiRequest.requestTranslateResultV3(record.id, 1),
            { resultEntity ->
                try {
                    RecordRepository.saveResultVoice(resultEntity)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val aiResult = buildResultText(record, resultEntity.resultDtoList)
                val aiVisitText = resultEntity.textSortVo.contentWithIndent
                val aiSummary = resultEntity.smartSummaryVo.getContentWithTemplateCode(1)
                AstExportResult(aiResult, aiVisitText, aiSummary)
            },
            {
                view.hideLoading()
                view.onExportResult(record, it)
            },
            {
                // 异常再获取本地缓存
                exportRecord(record, it)
            }
        )
    }

    /**
     * 构建转写结果文本
     */
    private fun buildResultText(
        record: ConvertRecordEntity,
        aiList: List<ResultVoice.ResultDtoListBean>
    ): String {
        // Both builders start with the section indent. The second one leaves out mood words, so
        // the word-filter setting can choose between them without rebuilding.
        val resultBuilder = StringBuilder(AsrConfig.sectionSpace)
        val urlResultBuilder = StringBuilder(AsrConfig.sectionSpace)

        // Example: for items "um" (mood word), "hello" (paragraph end) and "world", the full text
        // is indent + "umhello\r\n" + indent + "world", and the filtered text is indent +
        // "hello\r\n" + indent + "world".
        aiList.forEach { aiResultList ->
            if (!aiResultList.isMoodWord) {
                urlResultBuilder.append(aiResultList.content)
            }

            resultBuilder.apply {
                append(aiResultList.content)
                // The paragraph break is added to both builders, even when the paragraph-ending
                // item is a mood word that the filtered text skips.
                if (aiResultList.isParagraph) {
                    append("\r\n")
                    append(AsrConfig.sectionSpace)
                    urlResultBuilder.append("\r\n")
                    urlResultBuilder.append(AsrConfig.sectionSpace)
                }
            }
        }

        // With the word filter on for this `appFileID`, the export uses the text without mood
        // words.
        val exportText = if (AstUtils.isWordFilterOn(record.appFileID)) {
            urlResultBuilder.toString()
        } else {
            resultBuilder.toString()
        }

        return exportText
    }

    fun exportWordFile(
        dataBean: ConvertRecordEntity,
        isOpen: Boolean,
        isOriginal: Boolean,
        isPoint: Boolean
    ) {
        view.showLoading()

        // recordType 1 chooses the original, point-marked (flag 1) or normal transcript export.
        // Type 2 is imported audio, type 3 is shorthand, and any other type falls back to the
        // original-word export.
        val model = when (dataBean.recordType) {
            1 -> {
                if (!isOriginal) {
                    if (isPoint) {
                        apiRequest.exportPointWord(dataBean.id, hasAppFileFlag(dataBean.appFileID), 1)
                    } else {
                        apiRequest.exportWord(dataBean.id, hasAppFileFlag(dataBean.appFileID))
                    }
                } else {
                    apiRequest.exportOriginalWord(dataBean.id, hasAppFileFlag(dataBean.appFileID))
                }
            }
            2 -> {
                apiRequest.exportImportWord(dataBean.id, hasAppFileFlag(dataBean.appFileID))
            }
            3 -> {
                // Shorthand export sends "1" in offline mode and "0" otherwise, instead of the
                // word-filter flag.
                apiRequest.exportShorthandWord(dataBean.id, if (!AsrUtils.isOfflineMode()) "0" else "1")
            }
            else -> {
                apiRequest.exportOriginalWord(dataBean.id, hasAppFileFlag(dataBean.appFileID))
            }
        }

        // The file downloads to `wordFilePath`. `isOpen` decides whether the view opens the file
        // or only reports it, and loading is hidden on both outcomes.
        download(model, dataBean.wordFilePath, { w ->
            if (isOpen) {
                view.openExportedFile("导出WORD文件", w)
            } else {
                view.onFileExported("导出WORD文件", w)
            }
            view.hideLoading()
        }, { t ->
            view.hideLoading()
            view.showToast(t)
        })
    }

    /**
     * Returns "0" when the word filter is on or when `appFileId` is null, and "1" when the filter
     * is off.
     */
    fun hasAppFileFlag(appFileId: String?): String {
        return appFileId?.let {
            if (AstUtils.isWordFilterOn(it)) {
                "0"
            } else {
                "1"
            }
        } ?: "0"
    }

    fun exportByType(dataBean: ConvertRecordEntity) {
        // Each record type has its own result source. An unsupported type shows a toast, and no
        // loading is started.
        when(dataBean.recordType){
            1->{
                exportTranslateResult(dataBean)
            }
            2->{
                requestExportV2(dataBean)
            }
            3->{
                fetchShorthandResult(dataBean)
            }
            else->{
                ToastUtil.show("不支持的类型")
            }
        }
    }

     fun requestExportV2(convert: ConvertRecordEntity) {
        view.showLoading()
        subscribe(
            apiRequest.getImportResult(convert.id, "0")
                .map {
                    // A non-"200" code is turned into an exception carrying the server message.
                    // That message reaches the error branch, which falls back to the local result
                    // through `exportRecord`.
                    if (it.code != "200") {
                        throw Exception(it.message)
                    }
                    // `it.result` is cast to ResultVoice. Imported records use `list` for their
                    // sentences.
                    val aiList = (it.result as ResultVoice).list
                    // 获取到转写结果文本
                    val aiResult = buildResultText(convert, aiList)
                    val aiVisitText = (it.result as ResultVoice).textSortVo.contentWithIndent
                    val aiSummary = (it.result as ResultVoice).smartSummaryVo.getContentWithTemplateCode(1)
                    AstExportResult(aiResult, aiVisitText, aiSummary)
                },
            { 
                view.onExportResult(convert,it)
                view.hideLoading()
             },
            {
                exportRecord(convert, it)
            }
        )
    }

    /**
     * The request carries the record id, source data type, the chosen index and a fixed 1, and the
     * file is saved to the path derived from that index.
     */
    fun exportAiWord(index: Int, dataBean: ConvertRecordEntity, isOpen: Boolean) {
        var req = AstAiOperationRequest(
            dataBean.id,
            dataBean.sourceDataType, index, 1
        )
        "req:${Gson().toJson(req)}"
        download(apiRequest.exportAiWord(req),dataBean.getAiWordFilePath(index), {
            if (isOpen) {
                view.openExportedFile("导出WORD文件", it)
            } else {
                view.onFileExported("导出WORD文件", it)
            }
            // Loading is hidden on both paths, though this method never shows it itself.
            view.hideLoading()
        }, {
            view.hideLoading()
            view.showToast(it)
        })
    }

    fun mergeLocalCaches(list: MutableList<ConvertRecordEntity>): List<ConvertRecordEntity> {
        try {
            val caches = RecordRepository.getAllCaches()
            // The record still being made is identified by AudioRecordController's file id while
            // it records, and otherwise by SpeechRecorder's `appFileId`.
            val currentRecordingFileId = if(AudioRecordController.getInstance().isRecording){AudioRecordController.getInstance().fileId}else{SpeechRecorder.getInstance().appFileId}

            caches.forEach { cacheEntity ->
                var matched = false

                // Cache entries are matched to server records by appFileID. A match copies the
                // server id into the cache and passes the record to `updataConvertRecordEntity`.
                val found = list.find { r -> r.appFileID == cacheEntity.appFileId }
                if (found != null) {
                    matched = true

                    cacheEntity.voiceId = found.id
                    cacheEntity.updataConvertRecordEntity(found)
                }

                if (!matched) {
                    // A cache with no server record becomes a new list entry, unless it belongs to
                    // the recording in progress.
                    if (cacheEntity.appFileId != currentRecordingFileId) {
                        val convertRecordEntity = AudioRecordCache.createConvertRecordEntity(cacheEntity)
                        list.add(convertRecordEntity)
                    }
                }
            }

            // This predicate both edits each record and decides removal. Its final expression
            // removes only the record whose appFileID equals the current recording id, and only
            // when that id is non-empty.
            list.removeAll {
                // 补全展示字段
                if (!it.appFileID.isNullOrEmpty() && (it.content.isNullOrEmpty() || it.voiceTime == 0L)) {
                    // 尝试使用本地缓存补全
                    var localCache: AstRecordCache? = null
                    try {
                        // Missing or unparsable cached JSON leaves `localCache` null. In that case
                        // content becomes "" and voiceTime stays 0.
                        localCache = gson.fromJson(PreferenceStore.get(it.appFileID, "{}").toString(), AstRecordCache::class.java)
                    } catch (e: Exception) {
                    }

                    if (it.content.isNullOrEmpty()) {
                        it.content = localCache?.content ?: ""
                    }
                    if (it.voiceTime == 0L) {
                        it.voiceTime = localCache?.voiceTime ?: 0L
                    }
                    if (localCache != null) {
                        "命中本地缓存内容:${localCache.content},${localCache.voiceTime}"
                    }

                    // If neither the record nor the cache gives a duration, it is read from the
                    // audio file at `voiceFilePath`.
                    if (it.voiceTime == 0L) {
                        it.voiceTime = FileUtils2.getDuration(it.voiceFilePath)
                    }
                }
                // Example: recordType 2 gives type 1, recordType 1 gives type 0.
                it.type = it.recordType.minus(1)
                // 过滤正在录制的记录
                !currentRecordingFileId.isNullOrEmpty() && it.appFileID == currentRecordingFileId
            }

            // 按创建时间排序（最新在前）
            list.sortWith{  o1,  o2 ->
                val d1 = o1.createTimeLong
                val d2 = o2.createTimeLong
                return@sortWith when {
                    // This comparator sorts by descending createTimeLong. For example, o1 at 100
                    // and o2 at 200 gives 200 - 100 > 0, so it returns 1 and o1 sorts after o2.
                    d2 - d1 > 0 -> 1
                    d2 - d1 < 0 -> -1
                    else -> 0
                }
            }
        } catch (e: Throwable) {
            // Any error is only printed, so the list is returned in whatever partly merged or
            // sorted state it reached.
            e.printStackTrace()
            "合并数据出错了:$e"
        }
        return list
    }

    /**
     * The caller's callback receives the contacts directly, and failures only show a toast.
     */
    fun fetchContacts(onSuccess: Presenter.ResultCallback<MutableList<ContactUserEntity>>){
        request(
            apiService.getContactUsers(),
            onSuccess,
            { view.showToast(it.toString()) }
        )
    }
}
