package app.scanner;

import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;

/**
 * Shake events of the add/replace camera: once the phone is still again, border detection waits
 * its settle time from that moment.
 */
public class ShakeCallback implements ShakeDetector.ShakeListener {
    public final ScannerReplaceActivity activity;

    public ShakeCallback(ScannerReplaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShake() {
    }

    @Override
    public void onStill() {
        activity.lastDetectTime = System.currentTimeMillis();
    }
}
