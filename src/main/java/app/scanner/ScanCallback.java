/*
 * Callback receiving a scan record with its AI function, plus loading-indicator toggles.
 */
package app.scanner;

public interface ScanCallback {
    void onResult(ScanTaskRecord record, AiFunction function);

    void hideLoading();

    void showLoading();
}
