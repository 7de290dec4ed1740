/*
 * Callbacks for a task's progress, final result path, or failure message.
 */
package unnamed;

/**
 * @Description ProgressListener2
 */
public interface ProgressListener2 {

    void onResult(String path);

    void onFailure(String message);

    void onProgress(int progress);
}
