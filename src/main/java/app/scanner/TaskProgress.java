/*
 * Mutable progress record keyed by a notify id, carrying a local id, a result flag and two
 * progress counters. Each setter returns this so updates can be chained, e.g. new
 * TaskProgress(id).setProcess(3).setResult(true).
 */
package app.scanner;

public class TaskProgress {
    private String notifyId;
    private String localId;
    /**
     * These three fields are public and can also be reached through the getters and setters; the
     * setters add only chaining.
     */
    public boolean result;
    public int process;
    public int currentProcess;

    /**
     * Only the one-argument constructor is public, so outside callers always provide a notify id
     * at creation.
     */
    private TaskProgress() {
    }

    public TaskProgress(String notifyId) {
        this.notifyId = notifyId;
    }

    public int getCurrentProcess() {
        return currentProcess;
    }

    public String getLocalId() {
        return localId;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public int getProcess() {
        return process;
    }

    public boolean isResult() {
        return result;
    }

    public TaskProgress setCurrentProcess(int currentProcess) {
        this.currentProcess = currentProcess;
        return this;
    }

    public TaskProgress setLocalId(String localId) {
        this.localId = localId;
        return this;
    }

    public TaskProgress setNotifyId(String notifyId) {
        this.notifyId = notifyId;
        return this;
    }

    public TaskProgress setProcess(int process) {
        this.process = process;
        return this;
    }

    public TaskProgress setResult(boolean result) {
        this.result = result;
        return this;
    }
}
