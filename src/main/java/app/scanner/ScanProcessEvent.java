/*
 * Chainable progress event for a scan, identified by the notify id given at construction. Every
 * setter except setNotifyId returns this, so calls chain, as in new
 * ScanProcessEvent(id).setProcess(3).setCurrentProcess(1).
 */
package app.scanner;

public class ScanProcessEvent {
    private String notifyId;
    private String localId;
    public int process;
    public int currentProcess;//当前进度
    /**
     * A Boolean object stays null until setResult runs, so unboxing getResult() before that throws
     * NullPointerException.
     */
    private Boolean result;

    public ScanProcessEvent(String notifyId) {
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

    public Boolean getResult() {
        return result;
    }

    public ScanProcessEvent setCurrentProcess(int currentProcess) {
        this.currentProcess = currentProcess;
        return this;
    }

    public ScanProcessEvent setLocalId(String localId) {
        this.localId = localId;
        return this;
    }

    public void setNotifyId(String notifyId) {

        this.notifyId = notifyId;
    }

    public ScanProcessEvent setProcess(int process) {
        this.process = process;
        return this;
    }

    public ScanProcessEvent setResult(Boolean result) {
        this.result = result;
        return this;
    }

    @Override
    public String toString() {
        return "ScanProcessEvent{" +
                "notifyId='" + notifyId + '\'' +
                ", localId='" + localId + '\'' +
                ", process=" + process +
                ", currentProcess=" + currentProcess +
                ", result=" + result +
                '}';
    }
}
