package app.scanner;

/**
 * Posted when a task's tags have been reported, so an open preview can reload the task.
 */
public class TagReportEvent {
    private final String localId;

    public TagReportEvent(String localId) {
        this.localId = localId;
    }

    public String getLocalId() {
        return localId;
    }
}
