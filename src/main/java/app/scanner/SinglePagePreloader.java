/*
 * Runnable that gets the scanner SDK helper for the single-page preview activity and stores it in
 * that activity's field.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.SinglePagePreViewActivity;

public class SinglePagePreloader implements Runnable {

    public final SinglePagePreViewActivity activity;

    public SinglePagePreloader(SinglePagePreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scannerSdk = ScannerSdkHelper.getInstance(activity);
    }
}
