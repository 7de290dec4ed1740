package app.scanner;

import cn.evledex.cloudscanner.homepage.SingleCropActivity;

/**
 * Readies the image engine off the UI thread for the crop screen, then tells the crop thread the
 * engine's init code (0 when usable).
 */
public class CropInitRunnable implements Runnable {
    public final SingleCropActivity activity;

    public CropInitRunnable(SingleCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scanner = ScannerSdkHelper.getInstance(activity);
        activity.cropHandler.sendEmptyMessage(ScannerSdkHelper.initCode);
    }
}
