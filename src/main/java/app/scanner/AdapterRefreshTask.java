package app.scanner;

import java.util.List;
import java.util.TimerTask;

import kotlin.collections.CollectionsKt;

/**
 * Timer task that redraws the last chat item on each run, but only while that item's type is 3. An
 * empty list is skipped.
 */
public final class AdapterRefreshTask extends TimerTask {
    public final AiAnalyseFragment fragment;

    @Override
    public void run() {
        if (!fragment.adapter.data.isEmpty()) {
            List<QuestionRecord> list = fragment.adapter.data;
            Object last = CollectionsKt.last(list);
            // Refresh the last item while it is still in type 3
            if (((QuestionRecord) last).getType() == 3) {
                // TimerTask runs off the main thread, so the adapter update is posted to mainHandler.
                fragment.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // The payload is the current millis / 600, so it changes about every 600
                        // ms and each refresh carries a new value.
                        AdapterRefreshTask.this.fragment.adapter.notifyItemChanged(AdapterRefreshTask.this.fragment.adapter.data.size() - 1, Long.valueOf(System.currentTimeMillis() / 600));
                    }
                });
            }
        }
    }

    public AdapterRefreshTask(AiAnalyseFragment fragment) {
        this.fragment = fragment;
    }
}
