/*
 * Sets up the sort screen's scanner SDK helper, then sends the init code to its crop handler. The
 * handler therefore sees scannerSdk already assigned.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

public class SortStarter implements Runnable {
    public final ScannerSortOperationActivity activity;

    public SortStarter(ScannerSortOperationActivity owner) {
        activity = owner;
    }

    @Override
    public void run() {
        activity.scannerSdk = ScannerSdkHelper.getInstance(activity);
        activity.cropHandler.sendEmptyMessage(ScannerSdkHelper.initCode);
    }
}
