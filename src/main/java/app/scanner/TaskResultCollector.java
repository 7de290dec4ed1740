/*
 * Each record has its own collector, and all collectors share one results list and one set of
 * pending task ids. Each reply appends its paths to the list and removes its record's task id from
 * the set. The reply that empties the set passes the whole list to the callback.
 */
package app.scanner;

import java.util.List;
import java.util.Set;

public class TaskResultCollector implements PdfExporter.ResultCallback {
    public final List results;
    public final Set pendingTaskIds;
    public final ScanFileRecord record;
    public final PdfExporter.ResultCallback callback;

    public TaskResultCollector(List results, Set pendingTaskIds, ScanFileRecord record, PdfExporter.ResultCallback callback) {
        this.results = results;
        this.pendingTaskIds = pendingTaskIds;
        this.record = record;
        this.callback = callback;
    }

    @Override
    public void onResult(List<String> result) {
        results.addAll(result);
        pendingTaskIds.remove(record.getTask_id());
        // A reply that arrives after the set is already empty forwards the list again.
        if (pendingTaskIds.isEmpty()) {
            // all pending tasks have reported back
            if (callback != null) {
                callback.onResult(results);
            }
        }
    }
}
