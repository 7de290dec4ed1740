package unnamed;

import com.evledex.asrsdk.bean.UploadTaskInfo;

import java.io.File;

/**
 * Handles the server's status for one task. Status 1 passes the file URL on, or "" when it is
 * null. Status 2 reports failure and status 3 reports a stop. Any other status resumes the upload.
 * A null result is ignored.
 */
public final class UploadTaskCallback extends RequestCallback {

    public final EventLogger listener;
    public final String taskId;

    public UploadTaskCallback(EventLogger listener, String str, FileUploadManager fileUploadManager, ObjectRef<File> ref) {
        this.listener = listener;
        this.taskId = str;
        this.manager = fileUploadManager;
        this.fileRef = ref;
    }

    public final FileUploadManager manager;
    public final ObjectRef<File> fileRef;

    @Override
    public final void onSuccess(Object result) {
        UploadTaskInfo info = (UploadTaskInfo) result;
        if (info != null) {
            if (info.getTaskStatus() == 1) {
                EventLogger logger = listener;
                String str = taskId;
                String fileUrl = info.getFileUrl();
                if (fileUrl == null) {
                    fileUrl = "";
                }
                logger.logWarningDetail(str, fileUrl);
            } else if (info.getTaskStatus() == 2) {
                EventLogger logger = listener;
                ErrorCodes.Companion companion = ErrorCodes.Companion;
                logger.logTriple(ErrorCodes.taskFailed(), "", taskId);
            } else if (info.getTaskStatus() == 3) {
                EventLogger logger = listener;
                ErrorCodes.Companion companion = ErrorCodes.Companion;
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
    public final void onFailure(String str) {
        EventLogger logger = listener;
        ErrorCodes.Companion companion = ErrorCodes.Companion;
        // The query failure carries the server message and the taskId.
        logger.logTriple(ErrorCodes.queryFailed(), str, taskId);
    }
}
