/*
 * Stores the scanner SDK helper on a SingleEnhanceActivity, then posts initCode to its
 * cropHandler. The helper is stored before the message is sent, so the handler can use it.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.SingleEnhanceActivity;

public class SingleEnhanceInitRunnable implements Runnable {
    public final SingleEnhanceActivity activity;

    public SingleEnhanceInitRunnable(SingleEnhanceActivity singleEnhanceActivity) {
        this.activity = singleEnhanceActivity;
    }

    @Override
    public void run() {
        activity.scanner = ScannerSdkHelper.getInstance(activity);
        activity.cropHandler.sendEmptyMessage(ScannerSdkHelper.initCode);
    }
}
