/*
 * Starts and tracks file downloads through FileDownloader, one task per caller-supplied file name,
 * and reports progress and outcome on EventBus as AstDownloadEvent objects. startDownload resolves
 * the name against the storage base path and checks whether a task is already recorded for it. If
 * none is, it builds a listener, starts a task and records it in the downloaders map. The
 * listener's completion, block-completion and error callbacks remove the map entry, so a later
 * call for the same name starts afresh. A single shared instance is reachable through
 * SingletonHolder.
 */
package unnamed;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import org.greenrobot.eventbus.EventBus;

import com.evledex.asrsdk.bean.ast.AstDownloadEvent;
import com.evledex.asrsdk.bean.ast.DownloaderInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class DownloadTaskManager {

    public final String TAG;
    public final String basePath;
    /**
     * Keyed by the name passed to startDownload, not the resolved full path. An entry lives from
     * task start until a completion or error callback removes it, and it survives pauses.
     */
    public Map<String, DownloaderInfo> downloaders;
    /**
     * 开始下载任务
     *
     * @param url
     * @param filePath
     */
    public final void startDownload(String url, String filePath) {
        String localPath = resolvePath(filePath);
        // Any file already at the resolved path is removed now, so a stale copy is not reused.
        new File(localPath).delete();
        DownloaderInfo downloaderInfo = this.downloaders.get(filePath);
        if (downloaderInfo != null) {
            // The stored task id and the resolved path are both needed to ask FileDownloader for
            // the current status of the earlier task.
            byte status =
                    FileDownloader.getImpl().getStatus(downloaderInfo.getTaskId(), localPath);
            // Only INVALID_STATUS falls through to create a fresh task below. Every other status
            // returns without starting a new one, after restarting the recorded task when it is
            // paused, or stopping it when it is in error.
            if (status != FileDownloadStatus.INVALID_STATUS) {
                if (status != FileDownloadStatus.completed && status != FileDownloadStatus.blockComplete && status != FileDownloadStatus.progress) {
                    if (status == FileDownloadStatus.paused) {
                        downloaderInfo.getDownloadTask().reuse();
                        downloaderInfo.getDownloadTask().start();
                        return;
                    } else if (status == FileDownloadStatus.error) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("任务下载出错:");
                        sb.append(downloaderInfo.getDownloadTask().getErrorCause());
                        downloaderInfo.getDownloadTask().pause();
                    }
                }
                return;
            }
        }
        // Each callback captures filePath, so the events and the map removal use the caller's name
        // rather than the task's own path or file name.
        FileDownloadListener listener =
                new FileDownloadListener() {
                    @Override
                    public final void blockComplete(BaseDownloadTask task) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("blockComplete:");
                        sb.append(task.getFilename());
                        EventBus.getDefault()
                                .post(new AstDownloadEvent(100, true, false, filePath));
                        // Removing the entry here, as in onCompleted and onError, means the next
                        // startDownload for this name skips the status check and creates a new
                        // task.
                        DownloadTaskManager.this.downloaders.remove(filePath);
                    }

                    @Override
                    public final void completed(BaseDownloadTask task) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("completed:");
                        sb.append(task.getPath());
                        EventBus.getDefault()
                                .post(new AstDownloadEvent(100, true, false, filePath));
                        DownloadTaskManager.this.downloaders.remove(filePath);
                    }

                    @Override
                    public final void error(BaseDownloadTask task, Throwable throwable) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("error taskId:");
                        sb.append(task.getId());
        sb.append(",e:");
        sb.append(throwable.getLocalizedMessage());
                        EventBus.getDefault()
                                .post(new AstDownloadEvent(100, false, true, filePath));
                        DownloadTaskManager.this.downloaders.remove(filePath);
                    }

                    @Override
                    public final void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("paused taskId:");
                        sb.append(task.getId());
                        sb.append(",soFarBytes:");
                        sb.append(soFarBytes);
                        sb.append(",totalBytes:");
                        sb.append(totalBytes);
                        sb.append(",percent:");
                        // The appended value is a fraction rather than a percentage: 250 of 1000
                        // bytes gives 0.25. A total of 0 gives Infinity or NaN.
                        sb.append(((double) soFarBytes) / ((double) totalBytes));
                    }

                    @Override
                    public final void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    public final void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("progress taskId:");
                        sb.append(task.getId());
                        sb.append(",fileName:");
                        sb.append(task.getFilename());
                        sb.append(",soFarBytes:");
                        sb.append(soFarBytes);
                        sb.append(",totalBytes:");
                        sb.append(totalBytes);
                        sb.append(",percent:");
                        sb.append(((double) soFarBytes) / ((double) totalBytes));
                        sb.append(",speed:");
                        sb.append(task.getSpeed());
                        // The event carries a whole percentage truncated toward zero: 250 of 1000
                        // bytes gives 0.25f * 100 = 25. With totalBytes 0 the float division
                        // yields Infinity or NaN, which the int cast turns into Integer.MAX_VALUE
                        // or 0.
                        EventBus.getDefault().post(
                                new AstDownloadEvent((int) ((((float) soFarBytes) / (((float) totalBytes)
                                        * 1.0f)) * 100.0f), false, false, filePath));
                    }

                    @Override
                    public final void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    public final void warn(BaseDownloadTask task) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("warn taskId:");
                        sb.append(task.getId());
                    }
                };
        // The listener is attached before start. The id returned by start is stored with the
        // listener and task so that a later call can query the status and stop the task.
        BaseDownloadTask downloadTask =
                FileDownloader.getImpl().create(url)
                        .addHeader("Authorization", "ticket " + AsrUtils.getAudioFilePath())
                        .setPath(localPath).setListener(listener);
        int start = downloadTask.start();
        this.downloaders.put(filePath, new DownloaderInfo(start, listener, downloadTask));
    }

    /**
     * Plain concatenation with no separator inserted: a base of "/a/" and a name of "b.mp3" give
     * "/a/b.mp3", but a base of "/a" would give "/ab.mp3".
     */
    public final String resolvePath(String name) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.basePath);
        sb.append(name);
        return sb.toString();
    }

    /**
     * basePath is read once here, so later changes in StoragePaths are not seen by this instance.
     */
    public DownloadTaskManager() {
        this.TAG = DownloadTaskManager.class.getSimpleName();
        this.basePath = StoragePaths.getBasePath();
        this.downloaders = new HashMap();
    }

    /**
     * The byte argument is ignored; it only gives SingletonHolder a distinct constructor to call.
     */
    public DownloadTaskManager(byte marker) {
        this();
    }

    public static final class SingletonHolder {
        /**
         * INSTANCE is built when the JVM initialises the holder class, which happens once, on
         * first access.
         */
        public static final DownloadTaskManager INSTANCE = new DownloadTaskManager((byte) 0);

        public static DownloadTaskManager getINSTANCE() {
            return INSTANCE;
        }
    }
}
