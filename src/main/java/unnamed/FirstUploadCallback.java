/*
 * Relays the events of a first-time audio upload to an UploadStatusView. onMessage stores the task
 * id in the shared holder, and later progress calls pass that id on. onMessageWithExtra hands off
 * to handleUploadSuccess. An error sets check status 5, posts a SecondTranslateEvent and shows the
 * failure message.
 */
package unnamed;

import kotlin.jvm.internal.Ref;

public final class FirstUploadCallback implements EventReporter {
    public final Ref.ObjectRef<String> taskIdRef;
    public final UploadStatusView statusView;

    public FirstUploadCallback(Ref.ObjectRef<String> taskIdRef, UploadStatusView statusView) {
        this.taskIdRef = taskIdRef;
        this.statusView = statusView;
    }

    @Override
    public final void onProgress(long uploadByteCount, long totalByteCount) {
        new StringBuilder("上传中,").append(uploadByteCount).append('/').append(totalByteCount);
        UploadStatusView.dispatchProgress(this.statusView, this.taskIdRef.element, uploadByteCount, totalByteCount);
    }

    @Override
    public final void onMessage(String taskId) {
        // Until this runs, progress is reported under the holder's starting value "0" set in
        // startUpload.
        this.taskIdRef.element = taskId;
    }

    @Override
    public final void onMessageWithExtra(String taskId, String fileUrl) {
        UploadStatusView.handleUploadSuccess(this.statusView);
    }

    @Override
    public final void onPairMessage(String code, String msg) {
        new StringBuilder("上传发现错误，code:").append(code).append(",msg:").append(msg);
        this.statusView.convertRecordEntity.setCheckStatus(5);
        EventBusUtils.post(new SecondTranslateEvent(this.statusView.convertRecordEntity));
        UploadStatusView.uploadAudioFail(this.statusView, msg);
    }
}
