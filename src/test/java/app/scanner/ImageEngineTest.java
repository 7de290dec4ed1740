/*
 * Runs the trim task directly on a generated photo and checks its outputs. In the first case,
 * corners are found, a smaller trimmed image is written and enhancement finishes. In the second, a
 * plain photo gives no crop bounds and the whole photo is kept. The licence state in
 * ScannerSdkHelper is static and set by hand, so each test resets it afterwards.
 */
package app.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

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
import java.util.ArrayList;
import java.util.List;

/**
 * The engine refuses every licence key; behind that check the capture screen's trim task finds
 * the page's corners on a photo, cuts and straightens it, and enhances it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEngineTest {

    /**
     * initCode and sdkInstance are static, so a later test would otherwise start with this test's
     * passed licence state.
     */
    @After
    public void reset() {
        ScannerSdkHelper.initCode = -1;
        ScannerSdkHelper.sdkInstance = null;
    }

    @Test
    public void capturedPageIsFoundCutAndEnhanced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppInitTask(app).run();
        // The real init leaves a nonzero code, meaning the licence check failed; the next step
        // forces the passed state.
        assertNotEquals(0, ScannerSdkHelper.initCode);

        // The state a passed licence check leaves.
        ScannerSdkHelper.initCode = 0;
        // The activity is only built, not set up, so the engine and thread context the trim task
        // uses are assigned by hand.
        ScannerDocumentActivity screen = Robolectric.buildActivity(ScannerDocumentActivity.class).get();
        screen.scannerSdk = ScannerSdkHelper.getInstance(app);
        screen.threadContext = screen.scannerSdk.initThreadContext();

        // A photo: a slightly turned, greyish page with lines of text on a green table.
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(90, 110, 100));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(225, 222, 215));
        Path page = new Path();
        page.moveTo(300, 150);
        page.lineTo(950, 200);
        page.lineTo(900, 800);
        page.lineTo(250, 760);
        page.close();
        canvas.drawPath(page, paint);
        paint.setColor(Color.rgb(40, 40, 40));
        paint.setStrokeWidth(6);
        // Eight 6-pixel lines, from y 260–290 up to y 680–710 and x 350 to 800, all lie inside the
        // page's four corners.
        for (int i = 0; i < 8; i++) {
            canvas.drawLine(350, 260 + i * 60, 800, 290 + i * 60, paint);
        }
        File dir = app.getCacheDir();
        File origin = new File(dir, "origin.jpg");
        try (FileOutputStream out = new FileOutputStream(origin)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Paths for the trim and enhance outputs are given in advance; setCrop(true) asks the task
        // to look for a page.
        ScanImage item = new ScanImage();
        item.setOriginPath(origin.getPath());
        item.setTrimPath(new File(dir, "trim.jpg").getPath());
        item.setEnhancePath(new File(dir, "enhance.jpg").getPath());
        item.setCrop(true);
        List<ScanImage> items = new ArrayList<>();
        items.add(item);

        // run() is called directly, so the whole task finishes on the test thread before the
        // assertions.
        new ImageTrimTask(screen, items).run();

        // The page's corners are kept for the crop screen, and the trimmed image is cut from the photo.
        assertEquals(8, ScanRecordHelper.parseIntArray(item.getViewCropBounds()).length);
        Bitmap trim = BitmapFactory.decodeFile(item.getTrimPath());
        // Both sides must shrink, which shows that the table around the page was cut away.
        assertTrue(trim.getWidth() < photo.getWidth() && trim.getHeight() < photo.getHeight());
        assertTrue(new File(item.getEnhancePath()).length() > 0);
        assertEquals(17, item.getEnhance());
        assertTrue(item.isEnhanceFinished());
        // The recorded picture size must match the enhanced file's length on disk.
        assertEquals(new File(item.getEnhancePath()).length(), item.getPic_size());
    }

    /** With no page standing out from the background the whole photo is kept (no crop bounds). */
    @Test
    public void photoWithoutAPageIsKeptWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScannerSdkHelper.initCode = 0;
        // A fresh ScannerSDK stands in for the one init would create, with no licence check run.
        ScannerSdkHelper.sdkInstance = new ScannerSDK();
        ScannerDocumentActivity screen = Robolectric.buildActivity(ScannerDocumentActivity.class).get();
        screen.scannerSdk = ScannerSdkHelper.getInstance(app);
        screen.threadContext = screen.scannerSdk.initThreadContext();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // One flat colour gives no edge that a page could be detected from.
        photo.eraseColor(Color.rgb(90, 110, 100));
        File origin = new File(app.getCacheDir(), "table.jpg");
        try (FileOutputStream out = new FileOutputStream(origin)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ScanImage item = new ScanImage();
        item.setOriginPath(origin.getPath());
        item.setTrimPath(new File(app.getCacheDir(), "table-trim.jpg").getPath());
        item.setEnhancePath(new File(app.getCacheDir(), "table-enhance.jpg").getPath());
        item.setCrop(true);
        List<ScanImage> items = new ArrayList<>();
        items.add(item);

        new ImageTrimTask(screen, items).run();

        // No corners are stored when no page is found.
        assertEquals(null, item.getViewCropBounds());
        Bitmap trim = BitmapFactory.decodeFile(item.getTrimPath());
        // The trimmed image keeps the photo's full 400x300 size.
        assertEquals(400, trim.getWidth());
        assertEquals(300, trim.getHeight());
    }
}
