/*
 * Callbacks for hiding loading, delivering one record per AI function, and finishing.
 */
package app.scanner;

public interface ExportCallback3 {
    void hideLoading();
    void onResult(AiFunction function, ScanTaskRecord record);
    void onFinish();
}
