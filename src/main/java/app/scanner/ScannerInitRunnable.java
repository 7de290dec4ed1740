/*
 * Initialises the scanner SDK for a ScannerBatActivity and signals cropHandler when ready. The
 * message is sent only after scannerSDK and contextId are stored, so the handler can read both.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.ScannerBatActivity;

public class ScannerInitRunnable implements Runnable {
    public final ScannerBatActivity activity;

    public ScannerInitRunnable(ScannerBatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scannerSDK = ScannerSdkHelper.getInstance(activity);
        activity.contextId = activity.scannerSDK.initThreadContext();
        activity.cropHandler.sendEmptyMessage(ScannerSdkHelper.initCode);
    }
}
