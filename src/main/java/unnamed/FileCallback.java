package unnamed;

/**
 * Waits for the scan config to be saved.
 */
public interface FileCallback {
}
