/*
 * Forwards each export result list unchanged to a wrapped callback, which must be non-null because
 * onResult calls it directly.
 */
package app.scanner;

import java.util.List;

public final class ExportCallbackWrapper implements PdfExporter.ResultCallback {

    public final PdfExporter.ResultCallback callback;

    public ExportCallbackWrapper(PdfExporter.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(List<String> files) {
        callback.onResult(files);
    }
}
