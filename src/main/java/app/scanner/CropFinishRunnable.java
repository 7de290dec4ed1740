/*
 * Runnable that performs a click on the activity's crop-finish view, running that view's click
 * listener when the runnable is posted or run.
 */
package app.scanner;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

public class CropFinishRunnable implements Runnable{
    public final ScannerSortOperationActivity activity;
    public CropFinishRunnable(ScannerSortOperationActivity.TrimTask trimTask, ScannerSortOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // callOnClick calls the attached listener directly, without touch feedback or sound; if no
        // listener is attached, nothing happens.
        activity.findViewById(R.id.tv_crop_finish).callOnClick();
    }

}
