package app.scanner;

/**
 * Posted when a task's thumbnail has been saved, so lists showing the task can refresh its row.
 */
public class ItemImageEvent {
    private final ScanFileRecord entity;

    public ItemImageEvent(ScanFileRecord entity) {
        this.entity = entity;
    }

    public ScanFileRecord getEntity() {
        return entity;
    }
}
