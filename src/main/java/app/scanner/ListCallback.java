/*
 * Passes the list an observable emits to a PdfExporter.ResultCallback. On error the callback gets
 * a new empty list instead, so the caller receives a list on both paths. A null callback makes
 * both paths do nothing.
 */
package app.scanner;

import java.util.ArrayList;
import java.util.List;

public class ListCallback extends ErrorLoggingObserver {

    public final PdfExporter.ResultCallback callback;

    public ListCallback(PdfExporter.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleError(Throwable e) {
        if (callback != null) {
            callback.onResult(new ArrayList<String>());
        }
    }

    @Override
    public void onNext(Object obj) {
        List list = (List) obj;
        if (callback != null) {
            callback.onResult(list);
        }
    }
}
