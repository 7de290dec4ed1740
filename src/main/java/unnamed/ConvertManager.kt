/*
 * Tracks audio upload tasks for convert records, starts or resumes their upload through
 * FileUploadManager, and turns the upload callbacks into status reports sent through
 * AsrTaskManager. enqueueConvert creates a task with no task id, puts it in pendingTasks and
 * uploads with a TaskListener that holds that task, while resumeConvert reuses a stored task and
 * only checks its status through the shared callback, which looks tasks up by id. When a task id
 * is reported, onTaskCompleted moves the task from pendingTasks to finishedTasks and reports
 * status 4. Success or error takes the task out of both lists. Success then starts the conversion,
 * and an error reports status 5.
 */
package unnamed

import android.text.TextUtils
import ixbevio.AsrTaskManager
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.bean.ast.RecordAudioRequest
import java.io.File

object ConvertManager : TaskController {

    /**
     * Holds tasks moved here by onTaskCompleted once their task id is known; onProgress searches
     * only this list, so progress for a task still in pendingTasks is dropped.
     */
    val finishedTasks: MutableList<AstAudioUploadTask> = mutableListOf()
    /**
     * Holds tasks from enqueueConvert and resumeConvert until onTaskCompleted moves them or a
     * success or error removes them; an error with no task id fails all of them and clears the
     * list.
     */
    val pendingTasks = mutableListOf<AstAudioUploadTask>()

    /**
     * Shared listener used by resumeConvert; it holds no task, so logWarning must find the task in
     * pendingTasks by id and does nothing when none matches.
     */
    val callback : EventLogger = object : EventLogger {
        override fun logEvent(taskId: String) = Unit

        override fun logRange(taskId: String, completed: Long, total: Long) {
            onProgress(taskId, completed, total)
        }

        override fun logPair(taskId: String, path: String) {
            onUploadSuccess(taskId, path)
        }

        override fun logTriple(code: String, message: String?, labelId: String) {
            onUploadError(labelId, code, message ?: "")
        }

        override fun logWarning(taskId: String) {
            onTaskCompleted(findPendingTask(taskId))
        }

        override fun logWarningDetail(taskId: String, path: String) {
            onUploadSuccess(taskId, path)
        }

        override fun logCrash(taskId: String) = Unit
    }

    /** The upload task of the record, from the running tasks or the stored ones; null when it has none. */
    @JvmStatic
    fun resolveRecordId(id: String): String? {
        return findTaskByRecordId(id)?.taskId ?: RecordRepository.findUploadTaskId(id)
    }

    fun findTaskById(taskId: String?): AstAudioUploadTask? {
        // finishedTasks is searched first, so it wins if both lists hold the id; a null taskId
        // matches tasks whose id has not been bound yet.
        return finishedTasks.find { it.taskId == taskId } ?: pendingTasks.find { it.taskId == taskId }
    }

    fun findTaskByRecordId(recordId: String?): AstAudioUploadTask? {
        return finishedTasks.find { it.recordId == recordId } ?: pendingTasks.find { it.recordId == recordId }
    }

    @JvmStatic
    fun getTask(taskId: String): AstAudioUploadTask? {
        // Falls back to the stored task when no task in memory has this id.
        return findTaskById(taskId) ?: RecordRepository.findUploadTask(taskId)
    }

    private fun findPendingTask(taskId: String?): AstAudioUploadTask? {
        return pendingTasks.firstOrNull { it.taskId == taskId }
    }

    fun fileExists(path: String): Boolean {
        return File(path).exists()
    }

    fun hasTask(recordId: String): Boolean {
        return findTaskByRecordId(recordId) != null
    }

    @JvmStatic
    fun cancelTask(taskId: String) {
        findTaskById(taskId)?.let { task ->
            task.listeners.clear()
            finishedTasks.remove(task)
            pendingTasks.remove(task)
        }
        // The upload is cancelled even when no task in memory matched.
        FileUploadManager.InstanceHolder.getInstance().cancelTask(taskId)
    }

    @JvmStatic
    fun enqueueConvert(item: ConvertRecordEntity, listener: EventReporter) {
        // A record without an id is dropped without any listener call.
        if (TextUtils.isEmpty(item.id)) return

        val path = item.voiceFilePath

        val id = item.id

        if (!fileExists(path)) {
            listener.onPairMessage(ErrorCodes.audioInvalid(), "音频已失效")
            return
        }

        // At most one task per record id across both lists; a second request is refused with the
        // task-exists code.
        if (hasTask(id)) {
            listener.onPairMessage(ErrorCodes.taskExists(), "任务已存在")
            return
        }

        // The task id stays null until TaskListener.logWarning binds the id that the upload
        // reports.
        val task = createTask(null, item, listener)


        pendingTasks.add(task)

        FileUploadManager.InstanceHolder.getInstance().uploadFile(path, TaskListener(task))
    }

    @JvmStatic
    fun resumeConvert(taskId: String, item: ConvertRecordEntity, listener: EventReporter) {
        val path = item.voiceFilePath
        val recordId = item.id

        if (!fileExists(path)) {
            listener.onPairMessage(ErrorCodes.audioInvalid(), "音频已失效")
            return
        }

        if (hasTask(recordId)) {
            listener.onPairMessage(ErrorCodes.taskExists(), "任务已存在")
            return
        }

        // A stored task is reused, with its file type, app file id and target language refreshed
        // from the item and the listener added; otherwise a new task is made under the given id.
        val task = RecordRepository.findUploadTask(taskId).let { cached ->
            if (cached == null) {
                createTask(taskId, item, listener)
            } else {
                cached.fileType = item.fileType.toString()
                cached.appFileId = item.appFileID
                cached.targetLang = item.targeLan
                cached.addListener(listener)
                cached
            }
        }

        pendingTasks.add(task)
        // This only checks the status of an existing upload, and its callbacks find the task by
        // id, which is why the task is added to pendingTasks first.
        FileUploadManager.InstanceHolder.getInstance().checkTaskStatus(path, taskId, callback)
    }

    fun createTask(taskId: String?, item: ConvertRecordEntity, listener: EventReporter): AstAudioUploadTask {
        return AstAudioUploadTask().apply {
            this.recordId = item.id
            this.taskId = taskId
            this.fileType = item.fileType.toString()
            this.appFileId = item.appFileID
            this.targetLang = item.targeLan
            addListener(listener)
        }
    }

    override fun onStatusChanged(taskId: String, progress: Int) {
        AsrTaskManager.notifyStatus(taskId, progress)
    }

    override fun onFailed(taskId: String) {
        AsrTaskManager.notifyError(taskId)
    }

    /**
     * 任务上传接口回调，包括进度/成功/失败
     */
    private fun onProgress(taskId: String, completed: Long, total: Long) {
        val task = finishedTasks.find { it.taskId == taskId }

        task?.let {
            // Reports below the stored count are ignored, so out-of-order callbacks never move
            // progress back: with 500 stored, a report of 300 dispatches nothing, but refresh
            // still runs.
            if (it.uploadByteCount <= completed) {
                it.uploadByteCount = completed
                it.totalByteCount = total
                it.dispatch(AstAudioUploadTask.ProgressUpdate(it))
            }

            it.refresh()
        }
    }

    class TaskListener(private val task: AstAudioUploadTask) : EventLogger {
        override fun logEvent(taskId: String) = Unit

        override fun logRange(taskId: String, completed: Long, total: Long) {
            onProgress(taskId, completed, total)
        }

        override fun logPair(taskId: String, path: String) {
            onUploadSuccess(taskId, path)
        }

        override fun logTriple(code: String, message: String?, labelId: String) {
            onUploadError(labelId, code, message ?: "")
        }

        override fun logWarning(taskId: String) {
            // Binds the id to the task that enqueueConvert created with a null id, and only then
            // moves it to finishedTasks.
            task.taskId = taskId
            task.dispatch(AstAudioUploadTask.BindTaskUpdate(task))
            onTaskCompleted(task)
        }

        override fun logWarningDetail(taskId: String, path: String) {
            onUploadSuccess(taskId, path)
        }

        override fun logCrash(taskId: String) = Unit
    }

    /**
     * 任务上传接口回调，包括进度/成功/失败
     */
    private fun onUploadSuccess(taskId: String, path: String) {
        val task = findTaskById(taskId)

        // The task leaves both lists before the follow-up request, so later callbacks for this id
        // find no task.
        finishedTasks.remove(task)
        pendingTasks.remove(task)

        task?.let {
            it.refresh()
            it.setFileUrl(path)

            // Type 0 records start a live conversion from the uploaded path; other types send a
            // status 2 request that carries the path, the file type and the target language.
            if (RecordRepository.getRecord(it.recordId).type == 0) {
                AsrTaskManager.startLiveConvert(
                    it.recordId,
                    path,
                    taskId,
                    it.targetLang.toString(),
                    this,
                )
            } else {
                val api = AsrTaskManager.buildVoiceStatusRequest(it.recordId, 2, it.appFileId)
                api.setTaskId(taskId)
                api.path = path
                api.fileType = it.fileType
                api.targeLan = it.targetLang.toString()

                AsrTaskManager.submitVoiceStatusUpdate(api, this)
            }

            // The task is closed once its conversion request has been sent.
            it.close()
        }
    }

    /**
     * 任务上传接口回调，包括进度/成功/失败
     */
    private fun onUploadError(taskId: String?, code: String?, message: String?) {
        // An error with no task id cannot be tied to one task, so every pending task fails and the
        // list is emptied; finishedTasks is left as it is.
        if (taskId.isNullOrEmpty()) {
            for (task in pendingTasks) {
                task.fail(code, message)
            }

            pendingTasks.clear()
        } else {
            val task = findTaskById(taskId)
            finishedTasks.remove(task)
            pendingTasks.remove(task)

            task?.let {
                it.fail(code, message)

                val recordId = it.recordId

                // Status 5 goes as a RecordAudioRequest for type 0 records and as a voice status
                // request for the others.
                if (RecordRepository.getRecord(recordId).type == 0) {
                    val record = RecordAudioRequest()
                    record.sourceId = recordId
                    record.status = 5
                    AsrTaskManager.submitRecord(record, this)
                } else {
                    val api = AsrTaskManager.buildVoiceStatusRequest(recordId, 5, it.appFileId)
                    AsrTaskManager.submitVoiceStatusUpdate(api, this)
                }

                // Only the cancel and abort codes close the task; other errors leave it open after
                // it fails.
                if (code == ErrorCodes.cancelCode() || code == ErrorCodes.abortCode()) {
                    it.close()
                }
            }
        }
    }

    private fun onTaskCompleted(task: AstAudioUploadTask?) {
        task?.let {
            pendingTasks.remove(it)
            finishedTasks.add(it)

            // Each listener gets the newly bound task id.
            it.listeners.forEach { listener -> listener.onMessage(it.taskId) }

            // Status 4 is reported only when a target language is set; without one the task just
            // moves between the lists.
            if (it.targetLang != null) {
                val recordId = it.recordId
                val targetLang: Int = it.targetLang!!
                val appFileId: String = it.appFileId
                val fileType: String = it.fileType

                if (RecordRepository.getRecord(recordId).type == 0) {
                    val record = RecordAudioRequest()
                    record.sourceId = recordId
                    record.status = 4

                    AsrTaskManager.submitRecord(record, this)
                } else {
                    val api = AsrTaskManager.buildVoiceStatusRequest(recordId, 4, appFileId)
                    // The target language and file type are sent only on the non-type-0 path.
                    api.setTargeLan(targetLang)
                    api.fileType = fileType

                    AsrTaskManager.submitVoiceStatusUpdate(api, this)
                }
            }
        }
    }
}
