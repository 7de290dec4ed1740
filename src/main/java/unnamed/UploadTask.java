package unnamed;

import com.evledex.asrsdk.bean.HttpResultEntity;
import com.evledex.asrsdk.bean.UploadConfig;
import com.evledex.asrsdk.bean.UploadTaskInfo;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Uploads a file to a server task chunk by chunk, one after another, from the chunk it starts at.
 * A failed chunk is tried again up to the config's retry count. The logger hears, on the main
 * thread, that the task started (logWarning, once), the progress (logRange), the file's URL once
 * the server has every chunk (logPair) and failures (logTriple).
 */
public final class UploadTask {
    public final String taskId;
    public final File file;
    public final String filePath;
    public final String fileName;
    public final int chunkSize;
    public final int chunkCount;
    public final long sizeUnit;
    public long uploadedSize;
    private final UploadConfig config;
    private final EventLogger logger;
    private final FileUploadManager manager;
    private int retries;
    private boolean cancelled;
    private boolean started;
    private Disposable running;

    public UploadTask(String taskId, File file, int startChunk, int chunkSize, UploadConfig config,
                      EventLogger logger, FileUploadManager manager) {
        this.taskId = taskId;
        this.file = file;
        this.filePath = file.getAbsolutePath();
        this.fileName = file.getName();
        this.chunkSize = chunkSize;
        this.chunkCount = Math.max(1, (int) Math.ceil(file.length() / (double) chunkSize));
        this.sizeUnit = Math.max(1, file.length() / 100);
        this.uploadedSize = Math.min(file.length(), (long) (startChunk - 1) * chunkSize);
        this.config = config;
        this.logger = logger;
        this.manager = manager;
    }

    /** Sends chunk number chunkNo (1 is the first); first tells a new start from a retry. */
    public void uploadChunk(int chunkNo, boolean first) {
        if (cancelled) {
            return;
        }
        if (first) {
            retries = 0;
        }
        if (!started) {
            started = true;
            logger.logWarning(taskId);
        }
        running = ApiClient.uploadChunk(AsrUtils.getUserToken(), taskId, file, chunkNo, chunkSize, chunkNo - 1, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> onChunk(chunkNo, entity), error -> onFailure(chunkNo, error.getMessage()));
    }

    private void onChunk(int chunkNo, HttpResultEntity<UploadTaskInfo> entity) {
        if (!"200".equals(entity.getCode())) {
            onFailure(chunkNo, entity.getMessage());
            return;
        }
        uploadedSize = Math.min(file.length(), (long) chunkNo * chunkSize);
        logger.logRange(taskId, uploadedSize, file.length());
        UploadTaskInfo info = entity.getResult();
        if (chunkNo < chunkCount) {
            uploadChunk(chunkNo + 1, true);
        } else {
            manager.removeTask(this);
            logger.logPair(taskId, info == null ? null : info.getFileUrl());
        }
    }

    private void onFailure(int chunkNo, String message) {
        if (!cancelled && retries++ < config.getRetryCount()) {
            uploadChunk(chunkNo, false);
        } else {
            manager.removeTask(this);
            logger.logTriple(ErrorCodes.taskFailed(), message, taskId);
        }
    }

    public void cancel() {
        cancelled = true;
        if (running != null) {
            running.dispose();
        }
    }
}
