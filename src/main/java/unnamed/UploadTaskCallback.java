package unnamed;

import com.evledex.asrsdk.bean.UploadTaskInfo;

import java.io.File;

import kotlin.jvm.internal.Ref;

import com.evledex.asrsdk.bean.UploadTaskBean;

/**
 * Two callbacks of one upload task. Built with a status view, it follows a resumed task: unlike
 * FirstUploadCallback, a failure here does not set status 5. Built with an event logger, it
 * handles the server's status for the task: status 1 passes the file URL on, or "" when it is
 * null; status 2 reports failure and status 3 reports a stop; any other status resumes the upload.
 * A null result is ignored.
 */
public final class UploadTaskCallback extends ResultCallback2<UploadTaskInfo> implements EventReporter {
    public final AstAudioUploadTask uploadTask;
    public final UploadStatusView statusView;
    public final String taskId;
    public final EventLogger listener;
    public final FileUploadManager manager;
    public final Ref.ObjectRef<File> fileRef;

    public UploadTaskCallback(AstAudioUploadTask uploadTask, UploadStatusView statusView, String taskId) {
        this.uploadTask = uploadTask;
        this.statusView = statusView;
        this.taskId = taskId;
        this.listener = null;
        this.manager = null;
        this.fileRef = null;
    }

    public UploadTaskCallback(EventLogger listener, String taskId, FileUploadManager fileUploadManager, Ref.ObjectRef<File> ref) {
        this.listener = listener;
        this.taskId = taskId;
        this.manager = fileUploadManager;
        this.fileRef = ref;
        this.uploadTask = null;
        this.statusView = null;
    }

    @Override
    public final void onProgress(long uploadByteCount, long totalByteCount) {
        new StringBuilder("上传中,").append(uploadByteCount).append('/').append(totalByteCount);
        // Posts a status event on every progress tick before updating the view.
        EventBusUtils.post(new SecondTranslateEvent(this.statusView.convertRecordEntity));
        UploadStatusView.dispatchProgress(this.statusView, this.taskId, uploadByteCount, totalByteCount);
    }

    @Override
    public final void onMessage(String taskId) {
        UploadTaskBean taskBean = new UploadTaskBean(taskId);
        taskBean.setTotalByte(this.uploadTask.totalByteCount);
        taskBean.setUploadByte(this.uploadTask.uploadByteCount);
    }

    @Override
    public final void onMessageWithExtra(String taskId, String fileUrl) {
        UploadStatusView.handleUploadSuccess(this.statusView);
    }

    @Override
    public final void onPairMessage(String code, String msg) {
        new StringBuilder("上传发现错误，code:").append(code).append(",msg:").append(msg);
        UploadStatusView.uploadAudioFail(this.statusView, msg);
    }

    @Override
    public final void onSuccess(UploadTaskInfo info) {
        if (info != null) {
            if (info.getTaskStatus() == 1) {
                EventLogger logger = listener;
                String fileUrl = info.getFileUrl();
                if (fileUrl == null) {
                    fileUrl = "";
                }
                logger.logWarningDetail(taskId, fileUrl);
            } else if (info.getTaskStatus() == 2) {
                EventLogger logger = listener;
                logger.logTriple(ErrorCodes.taskFailed(), "", taskId);
            } else if (info.getTaskStatus() == 3) {
                EventLogger logger = listener;
                logger.logTriple(ErrorCodes.taskStopped(), "", taskId);
            } else {
                // Resume with the next chunk; chunk size is given in megabytes
                String chunkSize = info.getChunkSize();
                if (chunkSize == null) {
                    // A missing chunk size counts as 1 MB.
                    chunkSize = "1.0";
                }
                // An uploadNo of 4 resumes at chunk 5. A chunk size of "0.5" becomes 524288 bytes.
                // A non-numeric size throws NumberFormatException.
                FileUploadManager.enqueueTask(manager, taskId, (File) fileRef.element, info.getUploadNo() + 1, (int) (Float.parseFloat(chunkSize) * 1048576.0f), listener);
            }
        }
    }

    @Override
    public final void onFailure(String message) {
        EventLogger logger = listener;
        // The query failure carries the server message and the taskId.
        logger.logTriple(ErrorCodes.queryFailed(), message, taskId);
    }
}
