package unnamed;

/**
 * A recording was stopped and handed to the server, or that failed.
 */
public final class RecordFinishedEvent {
}
