package unnamed;

import com.evledex.asrsdk.bean.UploadTaskBean;

/**
 * Callback for a resumed task. Unlike FirstUploadCallback, a failure here does not set status 5.
 */
public final class UploadTaskCallback implements EventReporter {
    public final AstAudioUploadTask uploadTask;
    public final UploadStatusView statusView;
    public final String taskId;

    public UploadTaskCallback(AstAudioUploadTask uploadTask, UploadStatusView statusView, String taskId) {
        this.uploadTask = uploadTask;
        this.statusView = statusView;
        this.taskId = taskId;
    }

    @Override
    public final void onProgress(long uploadByteCount, long totalByteCount) {
        new StringBuilder("上传中,").append(uploadByteCount).append('/').append(totalByteCount);
        // Posts a status event on every progress tick before updating the view.
        EventBusUtils.post(new ConvertStatusEvent(this.statusView.convertRecordEntity));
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
}
