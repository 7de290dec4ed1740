/*
 * Writes three solid-colour JPEGs to the cache folder, then checks two ways of stitching those
 * same files into one tall image. The first is the merge screen, which gets the paths in its
 * "fileList" extra and sets mergeDone and mergedFilePath when it finishes. The second is
 * PdfExporter.exportTaskPages, whose callback receives the long image's path. Both run
 * asynchronously, so PdfExportTest.waitFor polls while idling the main looper.
 */
package app.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import cn.evledex.cloudscanner.homepage.MergeImagePreviewActivity;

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

/** The merge screen stitches the chosen images into one long image of their summed height. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    @Test
    public void mergedLongImageHasTheSummedHeight() throws Exception {
        // FileUtils keeps its context in a static field, so it is set before any screen or
        // exporter runs.
        FileUtils.appContext = RuntimeEnvironment.getApplication();
        ArrayList<String> files = new ArrayList<>();
        int[] heights = {300, 500, 250};
        for (int i = 0; i < heights.length; i++) {
            // The narrower second image is scaled up to the common width of 400.
            Bitmap bitmap = Bitmap.createBitmap(i == 1 ? 200 : 400, i == 1 ? heights[i] / 2 : heights[i], Bitmap.Config.ARGB_8888);
            // Red for the middle image and blue for the others, so the pixel checks below can tell
            // where each part landed.
            new Canvas(bitmap).drawColor(i == 1 ? Color.RED : Color.BLUE);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "part" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            files.add(file.getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MergeImagePreviewActivity.class).putStringArrayListExtra("fileList", files);
        MergeImagePreviewActivity screen = Robolectric.buildActivity(MergeImagePreviewActivity.class, intent).setup().get();
        PdfExportTest.waitFor(() -> screen.mergeDone);

        Bitmap merged = BitmapFactory.decodeFile(screen.mergedFilePath);
        // The middle image is 200x250, which scales by 2 to 400x500. Rows 0-299 are blue, 300-799
        // red and 800-1049 blue, so y=550 must be red and y=900 blue.
        assertEquals(400, merged.getWidth());
        assertEquals(300 + 500 + 250, merged.getHeight());
        assertTrue(Color.red(merged.getPixel(200, 550)) > 200 && Color.blue(merged.getPixel(200, 550)) < 60);
        assertTrue(Color.blue(merged.getPixel(200, 900)) > 200);

        // The share flow's long image: the same images at 842 wide with 10 px between them.
        List<List<String>> stitched = new ArrayList<>();
        ScanFileRecord task = new ScanFileRecord();
        task.setLocal_id("7");
        task.setName("长图");
        List<ScanImage> pages = new ArrayList<>();
        for (String path : files) {
            ScanImage page = new ScanImage();
            page.setEnhancePath(path);
            pages.add(page);
        }
        PdfExporter.exportTaskPages(task, pages, null, stitched::add);
        PdfExportTest.waitFor(() -> !stitched.isEmpty());
        Bitmap longImage = BitmapFactory.decodeFile(stitched.get(0).get(0));
        assertEquals(842, longImage.getWidth());
        // Scaling to 842 wide gives 300*842/400 = 631.5, 250*842/200 = 1052.5 and 250*842/400 =
        // 526.25. The expected 632, 1053 and 527 are each rounded up, and 20 is two 10 px gaps
        // between three images.
        assertEquals(632 + 1053 + 527 + 20, longImage.getHeight());
    }
}
