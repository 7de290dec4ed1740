package app.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceView;

import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;

import com.intsig.scanner.ScannerSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * E2: on the capture screen the camera view hands each shadow-camera preview frame to border
 * detection and the corner tracker; a steady page reads as stable on the second frame.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @After
    public void reset() {
        ScannerSdkHelper.initCode = -1;
        ScannerSdkHelper.sdkInstance = null;
    }

    @Test
    public void previewFrameReachesBorderDetection() throws Exception {
        FileUtils.appContext = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The state a passed licence check leaves.
        ScannerSdkHelper.sdkInstance = new ScannerSDK();
        ScannerSdkHelper.initCode = 0;
        ScannerDocumentActivity screen = Robolectric.buildActivity(ScannerDocumentActivity.class).setup().get();
        PdfExportTest.waitFor(() -> screen.frameCallbackEnabled);
        shadowOf((SurfaceView) screen.cameraView.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        assertEquals(640, screen.cameraView.previewSize.width);

        // A light page from (160,120) to (479,359) on a dark table, as an NV21 frame.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                frame[y * 640 + x] = (byte) (x >= 160 && x < 480 && y >= 120 && y < 360 ? 220 : 40);
            }
        }
        shadowOf(screen.cameraView.camera).invokePreviewCallback(frame);
        PdfExportTest.waitFor(() -> screen.edgeStatus == -10 && !screen.busy);
        shadowOf(screen.cameraView.camera).invokePreviewCallback(frame);
        PdfExportTest.waitFor(() -> screen.edgeStatus == 1);
        float[] expected = {160, 120, 479, 120, 479, 359, 160, 359};
        float[] found = screen.borderDetector.targetCorners;
        for (int i = 0; i < 8; i++) {
            assertEquals("corner value " + i + " of " + Arrays.toString(found), expected[i], found[i], 3);
        }

        screen.cameraView.setLightMode(Camera.Parameters.FLASH_MODE_ON);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, screen.cameraView.camera.getParameters().getFlashMode());
    }
}
