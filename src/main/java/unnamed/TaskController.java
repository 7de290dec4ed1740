package unnamed;

/**
 * Told when a record's conversion status changes on the server, or when the request fails.
 */
public interface TaskController {
    void onStatusChanged(String id, int status);

    void onFailed(String id);
}
