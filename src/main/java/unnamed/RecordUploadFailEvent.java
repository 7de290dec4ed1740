package unnamed;

/**
 * A finished recording could not be handed to the server.
 */
public final class RecordUploadFailEvent {
}
