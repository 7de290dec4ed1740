/*
 * Adapts a ResultCallback to PdfExporter's PairResultCallback by passing on only the first list of
 * each pair; the second is never forwarded.
 */
package app.scanner;

import java.util.List;

public class ListCallbackAdapter2 implements PdfExporter.PairResultCallback {
    public final PdfExporter.ResultCallback callback;

    public ListCallbackAdapter2(PdfExporter.ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public void onPairReady(List<String> list, List<String> otherList) {
        this.callback.onResult(list);
    }
}
