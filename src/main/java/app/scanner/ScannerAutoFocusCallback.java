package app.scanner;

import android.hardware.Camera;

import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;

/**
 * After an auto-capture focus on the add/replace camera, whatever the outcome, the focus is
 * cancelled and continuous focusing resumes.
 */
public class ScannerAutoFocusCallback implements Camera.AutoFocusCallback {
    public final ScannerReplaceActivity activity;

    public ScannerAutoFocusCallback(ScannerReplaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        activity.cameraView.camera.cancelAutoFocus();
        activity.cameraView.restartFocus();
    }
}
