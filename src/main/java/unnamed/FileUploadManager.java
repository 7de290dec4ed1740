package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.text.TextUtils;

import com.evledex.asrsdk.bean.UploadConfig;
import com.evledex.asrsdk.bean.UploadTaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Keeps the live upload tasks and the chunk settings in memory. One shared instance comes from
 * lazyInstance, which is created on first read under synchronized lazy mode.
 */
public final class FileUploadManager {
    public static final InstanceHolder holder = new InstanceHolder((byte) 0);
    public static final Lazy<FileUploadManager> lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.instance);

    public ArrayList<UploadTask> tasks = new ArrayList<>();
    public UploadConfig config = new UploadConfig();
    public final ResultCallback2 configCallback = new ResultCallback2() {
        @Override
        public final void onSuccess(Object result) {
            // The config is applied before it is stored. It is stored even when applyConfig could
            // not parse it.
            String config = (String) result;
            applyConfig(FileUploadManager.this, config);
            PreferenceStore.save("upload_file_config", config);
        }
    };

    public FileUploadManager() {
    }

    public FileUploadManager(byte b) {
        this();
    }

    public static final class InstanceHolder {
        public InstanceHolder() {
        }

        public InstanceHolder(byte b) {
            this();
        }

        public static FileUploadManager getInstance() {
            return (FileUploadManager) FileUploadManager.getLazyInstance().getValue();
        }
    }

    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }

    /**
     * A null or empty string changes nothing. Fields are set in order, and a parse failure stops
     * at that field. If "maxChunk" is absent, optString gives "" and parseDouble throws. minChunk
     * is then already updated, while maxChunk and retryCount keep their old values.
     */
    public static final void applyConfig(FileUploadManager fileUploadManager, String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                fileUploadManager.config.setMinChunk(Double.parseDouble(jSONObject.optString("minChunk")));
                fileUploadManager.config.setMaxChunk(Double.parseDouble(jSONObject.optString("maxChunk")));
                fileUploadManager.config.setRetryCount(Integer.parseInt(jSONObject.optString("retryCount")));
            } catch (Exception unused) {
            }
        }
    }

    /**
     * A taskId already in the list is reported as duplicated and nothing is added. Otherwise the
     * task is listed and starts uploading at chunk i with chunk size i2.
     */
    public static final void enqueueTask(FileUploadManager fileUploadManager, String str, File file, int i, int i2, EventLogger eventLogger) {
        Iterator it = fileUploadManager.tasks.iterator();
        while (it.hasNext()) {
            if (Intrinsics.areEqual(((UploadTask) it.next()).taskId, str)) {
                eventLogger.logTriple(ErrorCodes.taskDuplicated(), "", str);
                return;
            }
        }
        UploadTask task = new UploadTask(str, file, i, i2, fileUploadManager.config, eventLogger, fileUploadManager);
        fileUploadManager.tasks.add(task);
        task.uploadChunk(i, true);
    }

    /**
     * Both arguments must be non-null; they are passed on unchanged.
     */
    public static void observeTask(String str, ApiCallback<UploadTaskInfo> listener) {
        Intrinsics.checkNotNullParameter(str, "taskId");
        Intrinsics.checkNotNullParameter(listener, "listener");
        ApiClient.removeRecord(str, listener);
    }

    // Larger files get a multiple of the configured minimum chunk size
    public final int computeChunkSize(long j) {
        // Config sizes are in megabytes and are turned into bytes here. With minChunk 1 and
        // maxChunk 10: a 5 MB file gets 1 MB chunks, 15 MB gets 2 MB, 30 MB gets 5 MB and 60 MB
        // gets 7 MB. A size of zero or less falls through to the largest multiple, 7.
        int minChunk = (int) (config.getMinChunk() * 1024.0 * 1024.0);
        int maxChunk = (int) (config.getMaxChunk() * 1024.0 * 1024.0);
        if (j <= 0 || j >= ((long) maxChunk)) {
            if (j < ((long) maxChunk) || j >= ((long) (maxChunk * 2))) {
                if (j < ((long) (maxChunk * 2)) || j >= ((long) (maxChunk * 5))) {
                    return minChunk * 7;
                }
                return minChunk * 5;
            }
            return minChunk * 2;
        }
        return minChunk;
    }

    public final void removeTask(UploadTask task) {
        Intrinsics.checkNotNullParameter(task, "task");
        this.tasks.remove(task);
    }

    public final void uploadFile(String str, EventLogger eventLogger) {
        Intrinsics.checkNotNullParameter(str, "filePath");
        Intrinsics.checkNotNullParameter(eventLogger, "listener");
        Ref.ObjectRef fileBox = new Ref.ObjectRef();
        fileBox.element = new File(str);
        if (!((File) fileBox.element).exists()) {
            eventLogger.logTriple(ErrorCodes.fileMissing(), "", "0");
            return;
        }
        // Size in bytes. It drives both the chunk size and the chunk count reported below.
        long d = ((File) fileBox.element).length();
        Ref.IntRef chunkSizeBox = new Ref.IntRef();
        chunkSizeBox.element = computeChunkSize(d);
        double d3 = (((double) chunkSizeBox.element) * 1.0d) / 1048576.0d;
        // The chunk count rounds up, so 15 MB in 2 MB chunks gives 8.
        int ceil = (int) Math.ceil((((double) d) * 1.0d) / (((double) chunkSizeBox.element) * 1.0d));
        // The upload counts as chunked only when one chunk cannot hold the whole file.
        boolean z = chunkSizeBox.element < d;
        // An empty file still reports one chunk.
        int i = ceil > 0 ? ceil : 1;
        // The log message is built but never printed
        new StringBuilder("createUploadFile chunkSize:").append(chunkSizeBox.element).append(" chunkSizeM:").append(d3)
                .append(" fileNum:").append(i).append(" isChunkUpload:").append(z ? 1 : 0);
        // The server creates the task first. Only a result with a taskId queues the upload,
        // starting at chunk 1. A null result or taskId ends silently, with no error logged.
        ApiClient.reportStatistics(d3, d, i, z ? 1 : 0, "", ((File) fileBox.element).getName(), new ResultCallback2() {
            @Override
            public final void onSuccess(Object result) {
                UploadTaskInfo info = (UploadTaskInfo) result;
                if (info != null) {
                    String taskId = info.getTaskId();
                    if (taskId != null) {
                        FileUploadManager manager = FileUploadManager.this;
                        Ref.ObjectRef<File> fileRef = fileBox;
                        Ref.IntRef chunkSizeRef = chunkSizeBox;
                        EventLogger logger = eventLogger;
                        FileUploadManager.enqueueTask(manager, taskId, fileRef.element, 1, chunkSizeRef.element, logger);
                        logger.logEvent(taskId);
                    }
                }
            }

            @Override
            public final void onFailure(String str) {
                EventLogger logger = eventLogger;
                logger.logTriple(ErrorCodes.createFailed(), str, "0");
            }
        });
    }

    /**
     * The local file must exist before the server is asked for the task's state.
     * UploadTaskCallback decides what follows.
     */
    public final void checkTaskStatus(String str, String str2, EventLogger eventLogger) {
        Intrinsics.checkNotNullParameter(str, "filePath");
        Intrinsics.checkNotNullParameter(str2, "taskId");
        Intrinsics.checkNotNullParameter(eventLogger, "listener");
        Ref.ObjectRef fileBox = new Ref.ObjectRef();
        fileBox.element = new File(str);
        if (!((File) fileBox.element).exists()) {
            eventLogger.logTriple(ErrorCodes.fileMissing(), "", "0");
            return;
        }
        observeTask(str2, new UploadTaskCallback(eventLogger, str2, this, fileBox));
    }

    /**
     * Only the first task with this id is cancelled. It stays in the list until removeTask is
     * called. Returns false when no task matches.
     */
    public final boolean cancelTask(String str) {
        Intrinsics.checkNotNullParameter(str, "taskId");
        Iterator it = this.tasks.iterator();
        while (it.hasNext()) {
            UploadTask task = (UploadTask) it.next();
            if (Intrinsics.areEqual(task.taskId, str)) {
                task.cancel();
                return true;
            }
        }
        return false;
    }

    /**
     * Integer division of uploaded bytes by sizeUnit, so sizeUnit must be non-zero. An unknown id
     * gives 0.
     */
    public final long getTaskProgress(String str) {
        Intrinsics.checkNotNullParameter(str, "taskId");
        Iterator it = this.tasks.iterator();
        while (it.hasNext()) {
            UploadTask task = (UploadTask) it.next();
            if (Intrinsics.areEqual(task.taskId, str)) {
                return task.uploadedSize / task.sizeUnit;
            }
        }
        return 0;
    }
}
