/*
 * Builds PDFs from 21 generated JPEG pages through PdfExporter and PdfPresenter, then opens the
 * results with pdfbox to check page counts, page sizes, encryption and red watermark pixels. Each
 * test starts an asynchronous export, waits for its callback list to fill, and then reads the
 * matching DocumentRecord2 back through DataManager2 by the task's ids. Each test uses its own
 * local id (41, 43, 44, 45), so its records can be told apart. The static waitFor here is shared
 * with ImageUtilsTest; it idles the main looper between polls so that callbacks posted to the main
 * thread get delivered.
 */
package app.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.CloudWaterMarkActivity;
import cn.evledex.cloudscanner.homepage.PdfPreviewActivity;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Pages to a PDF on pdfbox (in batches, merged), its encrypted copy, the record; watermarks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfExportTest {
    private final List<ScanImage> pages = new ArrayList<>();
    private final ScanFileRecord task = new ScanFileRecord();

    @Before
    public void pages() throws Exception {
        FileUtils.appContext = RuntimeEnvironment.getApplication();
        task.setLocal_id("41");
        task.setTask_id("41");
        // 21 pages, one more than a batch of 20, alternating 120x160 portrait and 160x120
        // landscape. Red is 10*i (at most 200) with green 120, so no page passes hasRed's test;
        // red found later can only come from a watermark.
        for (int i = 0; i < 21; i++) {
            Bitmap bitmap = Bitmap.createBitmap(i % 2 == 0 ? 120 : 160, i % 2 == 0 ? 160 : 120, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(Color.rgb(10 * i, 120, 200));
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ScanImage page = new ScanImage();
            page.setEnhancePath(file.getPath());
            pages.add(page);
        }
    }

    @Test
    public void pagesToPdfWithItsEncryptedCopyAndRecord() throws Exception {
        // A batch of another build, still waiting for its merge in the shared temp folder.
        File otherBatch = new File(AppConfig.pdfTempDir, "other.pdf");
        otherBatch.getParentFile().mkdirs();
        // createNewFile returns true only for a new file, so the exists check at the end shows
        // this build left another build's batch in place.
        assertTrue(otherBatch.createNewFile());
        List<List<String>> result = new ArrayList<>();
        PdfExporter.exportEncryptedPdf(task, "合同", pages, "s3cret", result::add);
        waitFor(() -> !result.isEmpty());

        DocumentRecord2 record = DataManager2.getPdfRecordsByTaskOrLocal("41", "41").get(0);
        assertEquals("s3cret", record.getEncryptPass());
        // 21 pages: written as a batch of 20 and one of 1, then merged.
        try (PDDocument plain = PDDocument.load(new File(record.getPdf_local_path()))) {
            assertEquals(21, plain.getNumberOfPages());
            // Page index 1 is a 160x120 landscape image, yet its page is 842 points wide (within
            // 1). The page size therefore follows the image's shape, not its pixel count.
            assertEquals(842, plain.getPage(1).getMediaBox().getWidth(), 1);
        }
        File encrypted = new File(result.get(0).get(0));
        assertEquals("合同(已加密).pdf", encrypted.getName());
        // Opening without the password must throw InvalidPasswordException; reaching fail means
        // the copy was not protected.
        try {
            PDDocument.load(encrypted).close();
            fail("opened without its password");
        } catch (InvalidPasswordException expected) {
        }
        try (PDDocument opened = PDDocument.load(encrypted, "s3cret")) {
            assertTrue(opened.isEncrypted());
            assertEquals(21, opened.getNumberOfPages());
        }
        assertTrue(otherBatch.exists());
    }

    /** A page that can't be decoded fails the build: no path and no record, so the screen shows its error. */
    @Test
    public void unreadablePageGivesNoPdfAndNoRecord() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), "not an image".getBytes());
        // Page index 3 now points at text bytes, so decoding that page fails part-way through the
        // 21 pages.
        pages.get(3).setEnhancePath(broken.getPath());
        task.setLocal_id("43");
        List<List<String>> result = new ArrayList<>();
        PdfExporter.exportTaskToCache(task, "坏页", pages, result::add);
        waitFor(() -> !result.isEmpty());
        // The callback still fires, but with an empty list, and nothing is stored under local id
        // 43.
        assertTrue(result.get(0).isEmpty());
        assertTrue(DataManager2.getPdfRecordsByTaskOrLocal("41", "43").isEmpty());
    }

    @Test
    public void watermarkOnRenderedPagesAndOnAPdf() throws Exception {
        // The activity is built but not set up, so onCreate does not run and its page paths and
        // style are filled in by hand.
        CloudWaterMarkActivity screen = Robolectric.buildActivity(CloudWaterMarkActivity.class).get();
        screen.pagePaths.add(pages.get(0).getEnhancePath());
        screen.pagePaths.add(pages.get(1).getEnhancePath());
        screen.watermarkStyle.init("机密", Color.RED, 40, 255);
        List<List<String>> rendered = new ArrayList<>();
        PdfExporter.exportTaskToFile(task, pages, "水印", screen.pageRenderer, rendered::add);
        waitFor(() -> !rendered.isEmpty());
        File pdf = new File(rendered.get(0).get(0));
        // hasRed expects two pages, matching the two paths added to the screen rather than the 21
        // task pages. Pages 0 and 1 have no red of their own.
        assertTrue(hasRed(pdf, 2));

        DocumentRecord2 record = DataManager2.getPdfRecordsByTaskOrLocal("41", "41").get(0);
        assertEquals(pdf.getPath(), record.getPdf_local_path());
        WaterMark mark = new WaterMark();
        mark.init("副本", Color.RED, 30, 255);
        record.setWaterMark(mark);
        File plain = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.pdf");
        PdfExporter.buildPdfFile(List.of(pages.get(2).getEnhancePath()), plain.getPath());
        // Page 2 is rgb(20,120,200), so this PDF has no red until the watermark is added.
        assertTrue(!hasRed(plain, 1));
        record.setPdf_local_path(plain.getPath());
        List<List<String>> marked = new ArrayList<>();
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "marked.pdf");
        // The presenter is given no listener; the result comes back only through the callback.
        new PdfPresenter(null).addWatermark(record, out, 595, marked::add);
        waitFor(() -> !marked.isEmpty());
        assertTrue(hasRed(out, 1));
        // The record is reloaded by id, so the watermarked path must have been written to the
        // database, not just set on the object.
        assertEquals(out.getPath(), DataManager2.getPdfRecordById(record.getId()).getPdf_local_water_path());
    }

    /** Deleting a PDF record drops its row and its file while the main thread stays free, then tells the screen. */
    @Test
    public void pdfIsDeletedOffTheMainThread() throws Exception {
        task.setLocal_id("44");
        List<List<String>> result = new ArrayList<>();
        PdfExporter.exportTaskToCache(task, "删除", pages.subList(0, 1), result::add);
        waitFor(() -> !result.isEmpty());
        DocumentRecord2 record = DataManager2.getPdfRecordsByTaskOrLocal("41", "44").get(0);
        File pdf = new File(record.getPdf_local_path());
        List<String> told = new ArrayList<>();
        new PdfPresenter(new ItemActionListener() {
            public void onItemSelected(DocumentRecord2 documentRecord) { }
            public void onFinished() { told.add("done"); }
        }).deletePdf(record);
        // The main looper is not run while the delete is awaited.
        for (int i = 0; i < 500 && pdf.exists(); i++) {
            Thread.sleep(10);
        }
        // The file is gone while the main looper was never run, which shows the delete did not
        // wait on the main thread. The listener's onFinished arrives only once waitFor idles the
        // looper.
        assertTrue(!pdf.exists());
        assertTrue(DataManager2.getPdfRecordsByTaskOrLocal("41", "44").isEmpty());
        waitFor(() -> !told.isEmpty());
    }

    /** Renaming a PDF record from its screen (a tap on the title, the new name typed in the popup, its confirm) moves its file while the main thread stays free, then hands the stored record to the screen. */
    @Test
    public void pdfIsRenamedOffTheMainThread() throws Exception {
        task.setLocal_id("45");
        List<List<String>> result = new ArrayList<>();
        PdfExporter.exportTaskToCache(task, "原名", pages.subList(0, 1), result::add);
        waitFor(() -> !result.isEmpty());
        DocumentRecord2 record = DataManager2.getPdfRecordsByTaskOrLocal("41", "45").get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfPreviewActivity.class).putExtra("id", record.getId());
        PdfPreviewActivity screen = Robolectric.buildActivity(PdfPreviewActivity.class, intent).setup().get();
        screen.mTitle.performClick();
        screen.mRenameET.setText("新名");
        screen.mRenameET.getRootView().findViewById(R.id.tv_rename).performClick();
        // The directory is looked up with the local id first and the task id second.
        File renamed = new File(PdfExporter.getTaskDirectory("45", "41") + "新名.pdf");
        // The main looper is not run while the move is awaited.
        for (int i = 0; i < 500 && !renamed.exists(); i++) {
            Thread.sleep(10);
        }
        assertTrue(renamed.exists());
        // mPdf is updated on the main thread, so waitFor must idle the looper before the new path
        // shows.
        waitFor(() -> renamed.getAbsolutePath().equals(screen.mPdf.getPdf_local_path()));
    }

    /** The PDF has that many pages and a red watermark pixel on its first. */
    private static boolean hasRed(File pdf, int pageCount) throws Exception {
        // The page count is asserted inside, so a wrong count fails the test instead of returning
        // false.
        try (PDDocument doc = PDDocument.load(pdf)) {
            assertEquals(pageCount, doc.getNumberOfPages());
            Bitmap page = new PDFRenderer(doc).renderImage(0);
            // Only every second pixel in both directions is sampled, a quarter of the page. The
            // thresholds match pure red but not the blue-green test pages.
            for (int y = 0; y < page.getHeight(); y += 2) {
                for (int x = 0; x < page.getWidth(); x += 2) {
                    int c = page.getPixel(x, y);
                    if (Color.red(c) > 200 && Color.green(c) < 80 && Color.blue(c) < 80) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Up to 1500 rounds of 10 ms, about 15 seconds of sleep. Each round runs pending main-looper
     * work, and the final assert fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
