/*
 * Initializes the scanner SDK for the replace activity, then signals its crop handler.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;

public class ScannerInitTask implements Runnable {

    public final ScannerReplaceActivity activity;

    public ScannerInitTask(ScannerReplaceActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        // The helper and context are stored on the activity before the message is sent, so the
        // handler can use them when it runs.
        activity.scanner = ScannerSdkHelper.getInstance(activity);
        activity.contextId = activity.scanner.initThreadContext();

        activity.cropHandler.sendEmptyMessage(ScannerSdkHelper.initCode);
    }
}
