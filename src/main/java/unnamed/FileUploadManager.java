/*
 * Manages chunked file uploads through one lazily created shared instance. uploadFile checks that
 * the file exists, picks a chunk size from the configured bounds and asks ApiClient to create a
 * server task. On success it enqueues an UploadTask that starts at chunk 1. The tasks list is the
 * shared state: enqueueTask adds to it, removeTask drops from it, and cancelTask and
 * getTaskProgress search it by taskId. File and server failures are reported through the caller's
 * EventLogger.
 */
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

public final class FileUploadManager {
    public static final InstanceHolder holder = new InstanceHolder((byte) 0);
    /**
     * Built on the first getValue through InstanceFactory; SYNCHRONIZED mode means concurrent
     * first calls still create only one manager.
     */
    public static final Lazy<FileUploadManager> lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.instance);

    /**
     * Searched linearly by taskId; enqueueTask refuses to add a second task with an id already
     * present.
     */
    public ArrayList<UploadTask> tasks = new ArrayList<>();
    /**
     * Keeps UploadConfig defaults until applyConfig parses a JSON config.
     */
    public UploadConfig config = new UploadConfig();
    /**
     * Applies a received config string and stores it under upload_file_config. The string is saved
     * even when parsing failed, because applyConfig swallows its errors.
     */
    public final ResultCallback2 configCallback = new ResultCallback2() {
        @Override
        public final void onSuccess(Object result) {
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

        /**
         * Returns the single manager held by lazyInstance, building it on the first call.
         */
        public static FileUploadManager getInstance() {
            return (FileUploadManager) FileUploadManager.getLazyInstance().getValue();
        }
    }

    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }

    public static final void applyConfig(FileUploadManager fileUploadManager, String json) {
        // Null or empty json leaves the config unchanged. Values are read as strings, so a missing
        // key gives an empty string whose parse throws. The catch then keeps any setters already
        // applied: a bad maxChunk after a good minChunk updates only minChunk.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                fileUploadManager.config.setMinChunk(Double.parseDouble(jsonObject.optString("minChunk")));
                fileUploadManager.config.setMaxChunk(Double.parseDouble(jsonObject.optString("maxChunk")));
                fileUploadManager.config.setRetryCount(Integer.parseInt(jsonObject.optString("retryCount")));
            } catch (Exception unused) {
            }
        }
    }

    /**
     * A taskId already in the list is reported as duplicated and nothing is added. Otherwise the
     * task is listed and starts uploading at chunk startChunk with chunk size chunkSize.
     */
    public static final void enqueueTask(FileUploadManager fileUploadManager, String taskId, File file, int startChunk, int chunkSize, EventLogger eventLogger) {
        // A match stops the scan, logs taskDuplicated with the id and adds nothing.
        Iterator it = fileUploadManager.tasks.iterator();
        while (it.hasNext()) {
            if (Intrinsics.areEqual(((UploadTask) it.next()).taskId, taskId)) {
                eventLogger.logTriple(ErrorCodes.taskDuplicated(), "", taskId);
                return;
            }
        }
        // The task is given the manager itself and the current config object.
        UploadTask task = new UploadTask(taskId, file, startChunk, chunkSize, fileUploadManager.config, eventLogger, fileUploadManager);
        fileUploadManager.tasks.add(task);
        task.uploadChunk(startChunk, true);
    }

    /**
     * Both arguments are null-checked and then handed to ApiClient.removeRecord; checkTaskStatus
     * uses this method to watch a task.
     */
    public static void observeTask(String taskId, ApiCallback<UploadTaskInfo> listener) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Intrinsics.checkNotNullParameter(listener, "listener");
        ApiClient.removeRecord(taskId, listener);
    }

    // Larger files get a multiple of the configured minimum chunk size
    public final int computeChunkSize(long fileSize) {
        // Config bounds are in MiB and are converted to bytes here, e.g. 1.5 gives 1572864.
        int minChunk = (int) (config.getMinChunk() * 1024.0 * 1024.0);
        int maxChunk = (int) (config.getMaxChunk() * 1024.0 * 1024.0);
        // Example with minChunk 1.0 and maxChunk 5.0: a 3 MiB file is below maxChunk and gets 1
        // MiB. A 7 MiB file lies in [5,10) MiB and gets 2 MiB. A 12 MiB file lies in [10,25) and
        // gets 5 MiB. A 30 MiB file gets 7 MiB.
        if (fileSize <= 0 || fileSize >= ((long) maxChunk)) {
            if (fileSize < ((long) maxChunk) || fileSize >= ((long) (maxChunk * 2))) {
                if (fileSize < ((long) (maxChunk * 2)) || fileSize >= ((long) (maxChunk * 5))) {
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
        // Removes the first element equal to task; a task that is not listed leaves the list
        // unchanged.
        this.tasks.remove(task);
    }

    public final void uploadFile(String filePath, EventLogger eventLogger) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(eventLogger, "listener");
        // The file and the chunk size are boxed so that the anonymous callback below can read
        // them.
        Ref.ObjectRef fileBox = new Ref.ObjectRef();
        fileBox.element = new File(filePath);
        if (!((File) fileBox.element).exists()) {
            // For a missing file, fileMissing is logged and no server task is created.
            eventLogger.logTriple(ErrorCodes.fileMissing(), "", "0");
            return;
        }
        long fileSize = ((File) fileBox.element).length();
        Ref.IntRef chunkSizeBox = new Ref.IntRef();
        chunkSizeBox.element = computeChunkSize(fileSize);
        // For a 12 MiB file with 5 MiB chunks: chunkSizeM is 5.0, ceil(12/5) gives 3 files, and
        // isChunkUpload is true because 5 MiB is less than 12 MiB. A 0-byte file gives ceil 0, so
        // fileNum is forced to 1.
        double chunkSizeM = (((double) chunkSizeBox.element) * 1.0d) / 1048576.0d;
        int ceil = (int) Math.ceil((((double) fileSize) * 1.0d) / (((double) chunkSizeBox.element) * 1.0d));
        boolean isChunkUpload = chunkSizeBox.element < fileSize;
        int fileNum = ceil > 0 ? ceil : 1;
        // The log message is built but never printed
        new StringBuilder("createUploadFile chunkSize:").append(chunkSizeBox.element).append(" chunkSizeM:").append(chunkSizeM)
                .append(" fileNum:").append(fileNum).append(" isChunkUpload:").append(isChunkUpload ? 1 : 0);
        // The server receives the chunk size in MiB, the byte size, the chunk count, a 0/1 chunk
        // flag and the file's name.
        ApiClient.createUploadTask(chunkSizeM, fileSize, fileNum, isChunkUpload ? 1 : 0, "", ((File) fileBox.element).getName(), new ResultCallback2() {
            @Override
            public final void onSuccess(Object result) {
                UploadTaskInfo info = (UploadTaskInfo) result;
                // A null result or a null task id ends here silently: nothing is enqueued or
                // logged.
                if (info != null) {
                    String taskId = info.getTaskId();
                    if (taskId != null) {
                        FileUploadManager manager = FileUploadManager.this;
                        Ref.ObjectRef<File> fileRef = fileBox;
                        Ref.IntRef chunkSizeRef = chunkSizeBox;
                        EventLogger logger = eventLogger;
                        // A freshly created task always starts at chunk 1; its id is logged after
                        // enqueueing.
                        FileUploadManager.enqueueTask(manager, taskId, fileRef.element, 1, chunkSizeRef.element, logger);
                        logger.logEvent(taskId);
                    }
                }
            }

            @Override
            public final void onFailure(String message) {
                EventLogger logger = eventLogger;
                // The server's failure message is logged together with createFailed.
                logger.logTriple(ErrorCodes.createFailed(), message, "0");
            }
        });
    }

    public final void checkTaskStatus(String filePath, String taskId, EventLogger eventLogger) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Intrinsics.checkNotNullParameter(eventLogger, "listener");
        Ref.ObjectRef fileBox = new Ref.ObjectRef();
        fileBox.element = new File(filePath);
        // Uses the same existence check as uploadFile; only an existing file is observed.
        if (!((File) fileBox.element).exists()) {
            eventLogger.logTriple(ErrorCodes.fileMissing(), "", "0");
            return;
        }
        observeTask(taskId, new UploadTaskCallback(eventLogger, taskId, this, fileBox));
    }

    public final boolean cancelTask(String taskId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Iterator it = this.tasks.iterator();
        while (it.hasNext()) {
            UploadTask task = (UploadTask) it.next();
            if (Intrinsics.areEqual(task.taskId, taskId)) {
                // Only the first match is cancelled, and the task stays in the list here.
                task.cancel();
                return true;
            }
        }
        return false;
    }

    public final long getTaskProgress(String taskId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        Iterator it = this.tasks.iterator();
        while (it.hasNext()) {
            UploadTask task = (UploadTask) it.next();
            if (Intrinsics.areEqual(task.taskId, taskId)) {
                return task.uploadedSize / task.sizeUnit;
            }
        }
        // An unknown taskId yields 0, the same value as a listed task with nothing uploaded.
        return 0;
    }
}
