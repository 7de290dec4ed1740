package unnamed;

/** Work a list keeps to abort later. */
public interface PendingTask {
}
