/*
 * Gathers partial results from several PDF export tasks into one shared list and calls the outer
 * callback when the last pending task id has been removed from the shared set.
 */
package app.scanner;

import java.util.List;
import java.util.Set;

public class MultiUploadCallback implements PdfExporter.ResultCallback {
        public final List results;
        public final Set pendingTaskIds;
        public final ScanFileRecord task;
        public final PdfExporter.ResultCallback callback;

        public MultiUploadCallback(
                List results,
                Set pendingTaskIds,
                ScanFileRecord task,
                PdfExporter.ResultCallback callback) {
            this.results = results;
            this.pendingTaskIds =
                  pendingTaskIds;
            this.task = task;
            this.callback = callback;
        }

        @Override
        public void onResult(List<String> result) {
            // Results are appended before the id is removed, so the final callback already
            // includes this task's items. If the set is already empty, or the id was never in it,
            // this result still triggers the callback.
            results.addAll(result);
            pendingTaskIds.remove(task.getTask_id());

            // 所有任务完成时回调结果
            if (pendingTaskIds.isEmpty() && callback != null) {
                callback.onResult(results);
            }
        }
    }
