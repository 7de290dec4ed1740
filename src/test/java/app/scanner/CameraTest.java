package app.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.view.SurfaceView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;

import com.intsig.scanner.ScannerSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * On the capture screen the camera view hands each shadow-camera preview frame to border
 * detection and the corner tracker; a steady page reads as stable on the second frame. The shutter
 * hands over the picture file that the camera stand-in reads, kept turned as the screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    @After
    public void reset() {
        ScannerSdkHelper.initCode = -1;
        ScannerSdkHelper.sdkInstance = null;
        System.clearProperty(CameraStandIn.PICTURE);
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

        // The shutter: a 640x480 picture, white on its left half, comes out turned a quarter clockwise
        // (the sensor's 90°), 480x640 with the white on top.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(photo).drawRect(0, 0, 320, 480, white);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        System.setProperty(CameraStandIn.PICTURE, picture.getAbsolutePath());
        screen.findViewById(R.id.take_photo_id).performClick();
        PdfExportTest.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        EditParams task = (EditParams) shadowOf(screen).getNextStartedActivity().getSerializableExtra("data");
        Bitmap page = BitmapFactory.decodeFile(task.getList().get(0).getOriginPath());
        assertEquals(480, page.getWidth());
        assertEquals(640, page.getHeight());
        assertTrue(Color.red(page.getPixel(240, 100)) > 240);
        assertTrue(Color.red(page.getPixel(240, 540)) < 20);
    }
}
