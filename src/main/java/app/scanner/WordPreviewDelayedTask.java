/*
 * When run, posts a HideTipRunnable for the activity to its handler, to run 5000 ms later; the
 * delay counts from this run, not from construction.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.WordPreviewActivity;

public class WordPreviewDelayedTask implements Runnable {
    public final WordPreviewActivity activity;

    public WordPreviewDelayedTask(WordPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.postDelayed(
                new HideTipRunnable(activity),
                5000L
        );
    }
}
