package app.scanner;

import java.util.List;
import java.util.TimerTask;

import unnamed.uc2;

/**
 * Timer task that redraws the last chat item on each run, but only while that item's type is 3. An
 * empty list is skipped.
 */
public final class AdapterRefreshTask extends TimerTask {
    public final AiAnalyseFragment fragment;

    @Override
    public void run() {
        if (!AiAnalyseFragment.adapterOf(fragment).data.isEmpty()) {
            List<ChatItem> list = AiAnalyseFragment.adapterOf(fragment).data;
            Object last = uc2.G(list);
            // Refresh the last item while it is still in type 3
            if (((ChatItem) last).getType() == 3) {
                // TimerTask runs off the main thread, so the adapter update is posted to handler2.
                fragment.handler2.post(new Runnable() {
                    @Override
                    public final void run() {
                        // The payload is the current millis / 600, so it changes about every 600
                        // ms and each refresh carries a new value.
                        AiAnalyseFragment.adapterOf(AdapterRefreshTask.this.fragment).notifyItemChanged(AiAnalyseFragment.adapterOf(AdapterRefreshTask.this.fragment).data.size() - 1, Long.valueOf(System.currentTimeMillis() / 600));
                    }
                });
            }
        }
    }

    public AdapterRefreshTask(AiAnalyseFragment fragment) {
        this.fragment = fragment;
    }
}
