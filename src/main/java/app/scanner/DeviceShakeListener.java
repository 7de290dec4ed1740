/*
 * Forwards shake-detector events to a ScannerDocumentActivity: onShake calls identity with false,
 * and onStill calls it with true and then records the current time in the activity's
 * detectStartTime.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;

/**
 * 抖动检测事件监听器，开始抖动与停止抖动
 */
public class DeviceShakeListener implements ShakeDetector.ShakeListener {

    public final ScannerDocumentActivity activity;

    public DeviceShakeListener(ScannerDocumentActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onShake() {
        ScannerDocumentActivity.identity(activity, false);
    }

    @Override
    public void onStill() {
        ScannerDocumentActivity.identity(activity, true);
        System.out.println("shake");
        activity.detectStartTime = System.currentTimeMillis();
    }
}
