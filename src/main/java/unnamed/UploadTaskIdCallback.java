/*
 * Receives the events of a freshly enqueued upload. onMessage stores the assigned task id in the
 * shared reference, progress reports pass the latest stored id to the holder, and success or
 * failure go to the holder's static handlers.
 */
package unnamed;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

public final class UploadTaskIdCallback implements EventReporter{

    public final Ref.ObjectRef<String> taskIdRef;
    public final UploadTaskHolder holder;

    public UploadTaskIdCallback(Ref.ObjectRef<String> taskIdRef, UploadTaskHolder holder) {
        this.taskIdRef = taskIdRef;
        this.holder = holder;
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
                // Until onMessage arrives, the reference still holds the empty string set in
                // startUpload, so that string is the id used for the time-remaining lookup.
                UploadTaskHolder.onUploadProgress(this.holder, (String)this.taskIdRef.element, currentBytes, totalBytes);
    }

    @Override
    public void onMessage(String taskId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        this.taskIdRef.element = taskId;
    }

    @Override
    public void onMessageWithExtra(String taskId, String fileUrl) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Intrinsics.checkNotNullParameter(fileUrl, "fileUrl");
                UploadTaskHolder.onUploadSuccess(this.holder);
          }

    @Override
    public void onPairMessage(String code, String msg) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(msg, "msg");
                UploadTaskHolder.onUploadFail(this.holder, msg);

          }

}
