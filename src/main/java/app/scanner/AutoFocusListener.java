/*
 * Reacts to every autofocus result, whether or not it succeeded, by cancelling autofocus on the
 * activity's camera and asking its camera view to start focusing again.
 */
package app.scanner;

import android.hardware.Camera;

import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;

public class AutoFocusListener implements Camera.AutoFocusCallback {
    public final ScannerDocumentActivity activity;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        this.activity.cameraView.camera.cancelAutoFocus();
        this.activity.cameraView.restartFocus();
    }

    public AutoFocusListener(ScannerDocumentActivity context) {
        this.activity = context;
    }
}
