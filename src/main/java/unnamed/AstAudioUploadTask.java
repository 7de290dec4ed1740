package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload of a record's audio file for server-side conversion: which record, which upload task,
 * how far it got. Its progress is kept in the local store (refresh), so an interrupted upload can
 * be found again by task id; close forgets it. Listeners hear progress, the bound task id and
 * failures.
 */
public class AstAudioUploadTask {
    public String recordId;
    public String taskId;
    public String fileType;
    public String appFileId;
    public Integer targetLang;
    public String fileUrl;
    public long uploadByteCount;
    public long totalByteCount;
    public final List<EventReporter> listeners = new ArrayList<>();

    /** The upload moved on. */
    public static final class ProgressUpdate {
        public final AstAudioUploadTask task;

        public ProgressUpdate(AstAudioUploadTask task) {
            this.task = task;
        }
    }

    /** The server gave the upload its task id. */
    public static final class BindTaskUpdate {
        public final AstAudioUploadTask task;

        public BindTaskUpdate(AstAudioUploadTask task) {
            this.task = task;
        }
    }

    public void addListener(EventReporter listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatch(Object update) {
        for (EventReporter listener : new ArrayList<>(listeners)) {
            if (update instanceof ProgressUpdate) {
                listener.onProgress(uploadByteCount, totalByteCount);
            } else if (update instanceof BindTaskUpdate) {
                listener.onMessageWithExtra(taskId, recordId);
            }
        }
    }

    public void fail(String code, String message) {
        for (EventReporter listener : new ArrayList<>(listeners)) {
            listener.onPairMessage(code, message);
        }
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /** Stores the progress under the task id. */
    public void refresh() {
        if (taskId != null) {
            RecordRepository.saveUploadTask(this);
        }
    }

    /** Forgets the task: it is done or given up. */
    public void close() {
        listeners.clear();
        if (taskId != null) {
            RecordRepository.removeUploadTask(taskId);
        }
    }
}
