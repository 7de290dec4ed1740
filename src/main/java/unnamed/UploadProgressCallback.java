/*
 * Relays the events of an already-created upload task back to its UploadTaskHolder. Byte progress
 * goes to onUploadProgress under the fixed task id, the task-and-URL event goes to
 * onUploadSuccess, and the code-and-message event goes to onUploadFail, which shows only the
 * message.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import com.evledex.asrsdk.bean.UploadTaskBean;

public final class UploadProgressCallback implements EventReporter {

    public final AstAudioUploadTask task;
    public final UploadTaskHolder holder;
    public final String taskId;

    public UploadProgressCallback(AstAudioUploadTask task, UploadTaskHolder holder, String taskId) {
        this.task = task;
        this.holder = holder;
        this.taskId = taskId;
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
        UploadTaskHolder.onUploadProgress(this.holder, this.taskId, currentBytes, totalBytes);
    }

    @Override
    public void onMessage(String taskId) {
        // Copies the task's byte counts into a new UploadTaskBean; checkNotNull throws if the task
        // given at construction was null.
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        UploadTaskBean bean = new UploadTaskBean(taskId);
        Intrinsics.checkNotNull(this.task);
        bean.setTotalByte(this.task.totalByteCount);
        Intrinsics.checkNotNull(this.task);
        bean.setUploadByte(this.task.uploadByteCount);
    }

    @Override
    public void onMessageWithExtra(String taskId, String fileUrl) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Intrinsics.checkNotNullParameter(fileUrl, "fileUrl");
        UploadTaskHolder.onUploadSuccess(this.holder);
    }

    @Override
    public void onPairMessage(String code, String msg) {
        // The code is null-checked but not shown; only msg reaches the error panel.
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(msg, "msg");
        UploadTaskHolder.onUploadFail(this.holder, msg);
    }
}
