package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Uploads a record's audio for reporting ("主动上报") and remembers an upload that did not
 * finish, so the home screen can offer to resume it: setUploadCallback hands the unfinished
 * upload's record id and file to the callback. A failed upload shows ReportingFailedDialog.
 */
public final class UploadManager {
    private static final String PENDING_ID = "asr_pending_upload_id";
    private static final String PENDING_PATH = "asr_pending_upload_path";
    private static final UploadManager INSTANCE = new UploadManager();
    private static Function2<String, String, Unit> uploadCallback;

    public boolean uploading;
    /** The chunked upload now running, once the server has given it a task id. */
    public UploadTask task;

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /** Registers the callback and tells it about an unfinished upload, if there is one. */
    public static void setUploadCallback(Function2<String, String, Unit> callback) {
        uploadCallback = callback;
        String id = (String) PreferenceStore.get(PENDING_ID, "");
        String path = (String) PreferenceStore.get(PENDING_PATH, "");
        if (!INSTANCE.uploading && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(path)) {
            callback.invoke(id, path);
        }
    }

    public static void release(UploadManager manager) {
        uploadCallback = null;
    }

    /** Stops the running upload; a new one can then be started. */
    public static void cancel(UploadManager manager) {
        if (manager.task != null && !TextUtils.isEmpty(manager.task.taskId)) {
            FileUploadManager.InstanceHolder.getInstance().cancelTask(manager.task.taskId);
        }
        manager.task = null;
        manager.uploading = false;
    }

    /** Uploads the audio file again under the record id that its first upload saved. */
    public void upload(String filePath, String fileName) {
        startUpload(filePath, (String) PreferenceStore.get(PENDING_ID, ""));
    }

    public boolean hasPendingUpload() {
        return uploading;
    }

    /** A failed report is offered again, or given up, on the screen in front. */
    private static void showFailure() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity activity = SingleActivityTracker.getInstance().currentActivity;
            if (activity != null) {
                new ReportingFailedDialog(activity).show();
            }
        });
    }

    /** Uploads the file in chunks; it counts as unfinished until the server has all of it. */
    public void startUpload(String filePath, String id) {
        uploading = true;
        PreferenceStore.put(PENDING_ID, id);
        PreferenceStore.put(PENDING_PATH, filePath);
        FileUploadManager.InstanceHolder.getInstance().uploadFile(filePath, new EventLogger() {
            public void logEvent(String taskId) {
                // the server opened the task: a retry starts this upload again
                for (UploadTask running : FileUploadManager.InstanceHolder.getInstance().tasks) {
                    if (running.taskId.equals(taskId)) {
                        task = running;
                    }
                }
            }

            public void logRange(String name, long timeStart, long timeEnd) {
            }

            public void logPair(String taskId, String fileUrl) {
                uploading = false;
                PreferenceStore.put(PENDING_ID, "");
                PreferenceStore.put(PENDING_PATH, "");
            }

            public void logTriple(String code, String message, String taskId) {
                uploading = false;
                showFailure();
            }

            public void logWarning(String taskId) {
            }

            public void logWarningDetail(String taskId, String detail) {
            }

            public void logCrash(String detail) {
            }
        });
    }
}
