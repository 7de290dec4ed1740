/*
 * Callbacks for page export: ready page, error, progress size, hiding loading.
 */
package app.scanner;

public interface ExportCallback2 {

    void onPageReady(ScanImage page);

    void onError2(String msg);

    void onProgress(long size);

    void hideLoading3();

}
