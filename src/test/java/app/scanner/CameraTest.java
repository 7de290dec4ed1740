package app.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.intsig.scanner.ScannerSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.evledex.imagescanner.libcamera.LegacyCameraView;

/**
 * E2: the camera view hands each shadow-camera preview frame to the screen, which runs border
 * detection on it and tracks the corners; a steady page reads as stable on the second frame.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /** Does with each frame what the capture screens do: detect, then match in CornerTracker. */
    static class Screen implements CameraEventListener {
        final ScannerSDK sdk = new ScannerSDK();
        final int context = sdk.initThreadContext();
        LegacyCameraView view;
        CornerTracker tracker;
        final List<int[]> corners = new ArrayList<>();
        final List<Integer> status = new ArrayList<>();
        byte[] picture;
        boolean ready;

        public Size getCameraSize() { return new Size(640, 480); }
        public Size getFocusSize() { return null; }
        public void onCameraStatus(int s) { }
        public void onPreviewSizeChanged(Camera.Size p, Camera.Size q) { }
        public void onCameraReady() { ready = true; }
        public void onPictureTaken(byte[] data) { picture = data; }
        public void drawEdges(Canvas canvas) { }

        public void onPreviewFrame(byte[] data, int width, int height) {
            if (tracker == null) {
                tracker = new CornerTracker(width, height, view);
            }
            int[] found = sdk.detectBorderYuv(context, data, 7, width, height);
            corners.add(found);
            status.add(tracker.matchCorners(found, null, false, view.getContext()));
        }
    }

    @Test
    public void previewFrameReachesBorderDetection() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Screen screen = new Screen();
        LegacyCameraView view = new LegacyCameraView(activity, null);
        screen.view = view;
        activity.setContentView(view);
        view.startPreview(screen);
        shadowOf((SurfaceView) view.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        assertEquals(true, screen.ready);
        assertEquals(640, view.previewSize.width);

        // A light page from (160,120) to (479,359) on a dark table, as an NV21 frame.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                frame[y * 640 + x] = (byte) (x >= 160 && x < 480 && y >= 120 && y < 360 ? 220 : 40);
            }
        }
        shadowOf(view.camera).invokePreviewCallback(frame);
        shadowOf(view.camera).invokePreviewCallback(frame.clone());

        int[] found = screen.corners.get(1);
        assertNotNull(found);
        int[] expected = {160, 120, 479, 120, 479, 359, 160, 359};
        for (int i = 0; i < 8; i++) {
            assertEquals("corner value " + i + " of " + Arrays.toString(found), expected[i], found[i], 3);
        }
        assertArrayEquals(new Object[]{-10, 1}, screen.status.toArray());

        view.setLightMode(Camera.Parameters.FLASH_MODE_ON);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, view.camera.getParameters().getFlashMode());
        view.takePicture();
        assertNotNull(screen.picture);
        view.releaseCamera();
        assertEquals(null, view.camera);
    }
}
