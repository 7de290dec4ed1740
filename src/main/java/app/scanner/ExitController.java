package app.scanner;

import android.animation.ObjectAnimator;
import android.view.View;

import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;

import java.util.concurrent.ExecutorService;

/**
 * Shutter feedback and leaving of the camera screen: a white flash when a multi-shot capture
 * starts, and, on leaving with pages, the page review once pending saves are done.
 */
public class ExitController {
    public final ScannerDocumentActivity activity;

    public ExitController(ScannerDocumentActivity activity) {
        this.activity = activity;
    }

    /**
     * May be called from the detection thread, so the flash runs on the UI thread.
     */
    public void onCaptureStart() {
        activity.runOnUiThread(() -> {
            activity.flashView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(activity.flashView, "alpha", 1.0F, 0.0F);
            animator.setDuration(300L);
            animator.start();
        });
    }

    /**
     * The executor still holds the trim and save jobs of the last shots; openSortOperation waits
     * for it before the review opens with the task.
     */
    public void startSaveTask(EditParams task, ExecutorService executor) {
        activity.taskEntity = task;
        activity.executor = executor;
        activity.openSortOperation();
    }
}
