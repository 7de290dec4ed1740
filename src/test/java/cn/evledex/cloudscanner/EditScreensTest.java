/*
 * Drives app screens end to end under Robolectric. Each test builds an activity from an intent
 * with Robolectric, acts through the activity's exposed fields, dialog listeners and clicks, and
 * then checks what ends up in page files, in DataManager2's database or on the server record kept
 * by ScreensFixtures. The fixtures supply app, server and the helpers task, pages, page and item,
 * which make tasks, their page files and operation bar items. Work that finishes off the main
 * thread or after a delay is awaited with ScannerStandIn.waitFor. The long-image and PDF checks
 * decode the files written to disk instead of trusting the screen's state.
 */
package cn.evledex.cloudscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.scanner.DataManager2;
import app.scanner.EditParams;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.ScanWordTask;
import app.scanner.SharePopup;
import app.scanner.SourceType;
import app.scanner.TagEntity;

import cn.evledex.cloudscanner.homepage.CloudWaterMarkActivity;
import cn.evledex.cloudscanner.homepage.LabelManagerActivity;
import cn.evledex.cloudscanner.homepage.MergeImagePreviewActivity;
import cn.evledex.cloudscanner.homepage.OCRSingleCropActivity;
import cn.evledex.cloudscanner.homepage.ScannerMultiChooseActivity;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;
import cn.evledex.cloudscanner.homepage.ScannerSyncActivity;
import cn.evledex.cloudscanner.homepage.ScannerSyncChooseActivity;
import cn.evledex.cloudscanner.homepage.edit.ImageEditActivity;
import cn.evledex.cloudscanner.homepage.edit.view.ColorPickLayout;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;

import com.google.gson.JsonObject;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Watermark, image edit, long image, tags, multi-select and sync behind the licence check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditScreensTest extends ScreensFixtures {

    /** A watermark is set on a task's pages; the PDF export hands a two-page PDF to the share popup, and 导出图片 its pictures. */
    @Test
    public void watermarkedPagesAreExportedAsPdf() throws Exception {
        // Two colours give the task two pages, which the screen's two page paths confirm.
        ScanFileRecord task = ScreensFixtures.task("水印", Color.WHITE, Color.WHITE);
        Intent intent = new Intent(app, CloudWaterMarkActivity.class).putExtra("entity", task)
                .putExtra("resultPhotos", new ArrayList<>(ScreensFixtures.pages(task))).putExtra("fromIdentity", false);
        CloudWaterMarkActivity screen = Robolectric.buildActivity(CloudWaterMarkActivity.class, intent).setup().get();
        assertEquals(2, screen.pagePaths.size());
        // A null view is enough here; the chosen operation comes from the item, and the watermark
        // dialog's confirm is then called directly.
        screen.onItemClick(null, item(OperationBarView.OperationType.ADD_WATER_MARK));
        screen.waterMarkDialog.listener.onConfirm("仅供内部使用", Color.RED, 16f, -30f);
        assertTrue(screen.hasWaterMark);

        screen.findViewById(R.id.btn_share).performClick();
        assertTrue(screen.shareExportDialog.isShowing());
        screen.shareExportDialog.listener.onExportSelected(SharePopup.FileType2.PDF, 0);
        // exportDialog is created only after the export ends, so its appearance marks the PDF as
        // written. The record is looked up by local id alone, with no task id.
        ScannerStandIn.waitFor(() -> screen.exportDialog != null);
        File pdf = new File(DataManager2.getPdfRecordsByTaskOrLocal(null, task.getLocal_id()).get(0).getPdf_local_path());
        assertTrue(pdf.getName().endsWith(".pdf"));
        // pdfbox-android has to be initialised with a context before PDDocument.load can be used.
        PDFBoxResourceLoader.init(app);
        try (PDDocument document = PDDocument.load(pdf)) {
            assertEquals(2, document.getNumberOfPages());
        }
        screen.shareExportDialog.listener.onExportSelected(SharePopup.FileType2.MULTI_IMAGE, 0);
        // Choosing MULTI_IMAGE is expected to end with the export dialog showing LONG_IMAGE.
        ScannerStandIn.waitFor(() -> screen.exportDialog.fileType == SharePopup.FileType2.LONG_IMAGE && screen.exportDialog.isShowing());
    }

    /** A red stroke drawn across a page in doodle mode is saved into the page file, and the sort screen reopens. */
    @Test
    public void doodleIsSavedIntoThePage() throws Exception {
        ScanFileRecord task = ScreensFixtures.task("标注", Color.WHITE);
        ScanImage page = ScreensFixtures.pages(task).get(0);
        EditParams params = new EditParams(1, EditParams.DealType.NEW_TASK);
        params.setBean(page);
        params.setTask(task);
        Intent intent = new Intent(app, ImageEditActivity.class).putExtra("dealDTO", params)
                .putExtra("dealType", ImageEditActivity.DealType.EDIT_TASK_SAVE);
        ImageEditActivity screen = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        // The stroke coordinates come from the graffiti layer's size, so layout must finish first.
        ScannerStandIn.waitFor(() -> screen.photoView.getWidth() > 0);
        screen.graffitiButton.performClick();
        screen.onPickChanged(ColorPickLayout.PickType.COLOR, Color.RED);
        int y = screen.graffitiLayer.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        // One horizontal stroke at half the layer's height, moving in 10 px steps from x=0 to the
        // full width. Down, moves and up make one stroke, hence one recorded operation.
        screen.graffitiLayer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
        for (int x = 0; x <= screen.graffitiLayer.getWidth(); x += 10) {
            screen.graffitiLayer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        screen.graffitiLayer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, screen.graffitiLayer.getWidth(), y, 0));
        assertEquals(1, screen.operations.size());
        Thread.sleep(650);
        screen.saveButton.performClick();

        // The centre pixel lies on the stroke's row. Green below 80 rules out the white page
        // (green 255), so the red was saved into the file.
        Bitmap saved = BitmapFactory.decodeFile(page.getEnhancePath());
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 80);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ScannerSortOperationActivity.class.getName(), next.getComponent().getClassName());
        // The sort screen receives the page marked as doodled.
        assertTrue(((EditParams) next.getSerializableExtra("data")).getBean().getIsGraffiti());
    }

    /** Two album pictures are merged into one long image as tall as both, and then it can be shared. */
    @Test
    public void picturesAreMergedIntoALongImage() throws Exception {
        // Two 300x400 pages stack to 300x800. For any merged width W the height must be 800*W/300
        // (integer division): W=300 gives 800 and W=600 gives 1600.
        File top = ScreensFixtures.page("top", Color.WHITE, 300, 400);
        File bottom = ScreensFixtures.page("bottom", Color.BLACK, 300, 400);
        Intent intent = new Intent(app, MergeImagePreviewActivity.class)
                .putStringArrayListExtra("fileList", new ArrayList<>(Arrays.asList(top.getPath(), bottom.getPath())));
        MergeImagePreviewActivity screen = Robolectric.buildActivity(MergeImagePreviewActivity.class, intent).setup().get();
        ScannerStandIn.waitFor(() -> screen.mergeDone);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are read, so the merged file's size is checked without decoding its
        // pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(screen.mergedFilePath, bounds);
        assertEquals(800 * bounds.outWidth / 300, bounds.outHeight);
        screen.findViewById(R.id.tvShare).performClick();
        assertTrue(screen.shareDialog.isShowing());
    }

    /** The Word screen's recognition area: a Word page's saved area, its top below the top of a tall page, is cut from the page down to its bottom. */
    @Test
    public void savedAreaOfATallPageIsCutToItsBottom() throws Exception {
        ScanImage page = new ScanImage();
        // A page 1003 wide and 3000 tall.
        page.setEnhancePath(ScreensFixtures.page("tall", Color.WHITE, 1003, 3000).getPath());
        ScanWordTask word = new ScanWordTask();
        word.setWordCropRect("0,1003,50,3000");
        Intent intent = new Intent(app, OCRSingleCropActivity.class).putExtra("data", word).putExtra("bean", page).putExtra("type", 0);
        OCRSingleCropActivity screen = Robolectric.buildActivity(OCRSingleCropActivity.class, intent).setup().get();
        // The crop view is laid out by hand at 504x600, giving it a size to map the saved area
        // onto.
        screen.cropImageView.layout(0, 0, 504, 600);
        Bitmap cut = screen.cropImageView.getCropBitmap();
        // More than 2900 of the 3000 rows means the cut runs almost to the page's bottom.
        assertTrue(cut.getHeight() > 2900);
    }

    /** A new tag typed in the tag manager is created on the server, stored and listed. */
    @Test
    public void newTagIsCreatedAndListed() throws Exception {
        LabelManagerActivity screen = Robolectric.buildActivity(LabelManagerActivity.class).setup().get();
        screen.findViewById(R.id.tv_add_label).performClick();
        screen.labelDialog.editText.setText("合同");
        screen.labelDialog.confirmButton.performClick();
        ScannerStandIn.waitFor(() -> screen.adapter.data.stream().anyMatch(tag -> "合同".equals(tag.getTagName())));
        // The first tag body the server received carries the name and the id that the stored tag
        // must match.
        JsonObject sent = server.shareTags.tags.get(0);
        assertEquals("合同", sent.get("tagName").getAsString());
        boolean stored = false;
        // Every stored tag is checked, and |= keeps any match that is found.
        for (TagEntity tag : DataManager2.getAllTags()) {
            stored |= "合同".equals(tag.getTagName()) && tag.getTagId() == sent.get("tagId").getAsLong();
        }
        assertTrue(stored);
    }

    /** A tag name pasted into the tag manager's dialog keeps its allowed characters and loses the others. */
    @Test
    public void pastedTagNameKeepsOnlyAllowedCharacters() throws Exception {
        LabelManagerActivity screen = Robolectric.buildActivity(LabelManagerActivity.class).setup().get();
        screen.findViewById(R.id.tv_add_label).performClick();
        // Appending runs the field's filters on the inserted text as a paste would; the space and
        // the exclamation mark are dropped.
        screen.labelDialog.editText.getText().append("合同 新!");
        assertEquals("合同新", screen.labelDialog.editText.getText().toString());
    }

    /** Two scans picked on the home list are deleted after the confirmation. */
    @Test
    public void pickedScansAreDeleted() throws Exception {
        ScanFileRecord first = ScreensFixtures.task("甲", Color.WHITE);
        ScanFileRecord second = ScreensFixtures.task("乙", Color.WHITE);
        ScanFileRecord kept = ScreensFixtures.task("丙", Color.WHITE);
        Intent intent = new Intent(app, ScannerMultiChooseActivity.class).putExtra("pickItem", first);
        ScannerMultiChooseActivity screen = Robolectric.buildActivity(ScannerMultiChooseActivity.class, intent).setup().get();
        // Exactly the first two tasks are checked, and the third stays unchecked as a control.
        for (ScanFileRecord record : screen.items) {
            record.setChecked(record.getLocal_id().equals(first.getLocal_id()) || record.getLocal_id().equals(second.getLocal_id()));
        }
        screen.onItemClick(null, item(OperationBarView.OperationType.DELETE));
        screen.deleteConfirmDialog.listener.onConfirm(false);
        // Deletion finishes asynchronously, so the test waits until both rows are gone and then
        // checks that the third task is still listed once.
        ScannerStandIn.waitFor(() -> listed(first) == 0 && listed(second) == 0);
        assertEquals(1, listed(kept));
    }

    private static long listed(ScanFileRecord task) {
        // Counts rows with the task's local id in the unfiltered list: 1 while stored, 0 after
        // deletion.
        return DataManager2.getScannerResultsByNameAndTag(null, null).stream().filter(t -> t.getLocal_id().equals(task.getLocal_id())).count();
    }

    /** A scan not yet synced is chosen for upload and reaches the server. */
    @Test
    public void offlineScanIsUploaded() throws Exception {
        ScanFileRecord task = ScreensFixtures.task("同步", Color.WHITE);
        task.setIsUpload(false);
        // The not-uploaded flag is written through the DAO so the chooser reads it from the
        // database.
        DataManager2.session.scannerResultDao.update(task);
        Intent intent = new Intent(app, ScannerSyncChooseActivity.class).putExtra("type", SourceType.OFFLINE).putExtra("pickItem", task);
        ScannerSyncChooseActivity screen = Robolectric.buildActivity(ScannerSyncChooseActivity.class, intent).setup().get();
        screen.findViewById(R.id.ll_scanner_upload).performClick();
        assertEquals(0, screen.syncDialog.type);
        screen.syncDialog.listener.onOperate(0);
        // The local flag is already set right after onOperate, before the server has received
        // anything.
        assertTrue(DataManager2.getScannerResultByLocalId(task.getLocal_id()).getIsUpload());
        ScannerStandIn.waitFor(() -> server.tasks.values().stream().anyMatch(t -> t.toString().contains("同步")));
        // The server must end up with the task, found by its name, and its one page image.
        ScannerStandIn.waitFor(() -> server.images.size() == 1);
    }

    /** Deleting the last cloud record in the cloud tab's chooser hides the sync screen's cloud tab. */
    @Test
    public void deletingTheLastCloudScanHidesTheCloudTab() throws Exception {
        ScanFileRecord task = ScreensFixtures.task("云端", Color.WHITE);
        task.setEditAble(false);
        DataManager2.session.scannerResultDao.update(task);
        ActivityController<ScannerSyncActivity> sync = Robolectric.buildActivity(ScannerSyncActivity.class).setup();
        // With a cloud record present the sync screen shows three tabs.
        assertEquals(3, sync.get().fragments.size());
        Intent intent = new Intent(app, ScannerSyncChooseActivity.class).putExtra("type", SourceType.CLOUD).putExtra("pickItem", task);
        ScannerSyncChooseActivity screen = Robolectric.buildActivity(ScannerSyncChooseActivity.class, intent).setup().get();
        screen.findViewById(R.id.ll_scanner_del).performClick();
        // The count before the delete, so the wait below can detect the delete's new toast.
        int toasts = ShadowToast.shownToastCount();
        screen.syncDialog.listener.onOperate(2);
        ScannerStandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Advancing the main looper's clock by two seconds runs the screen's delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
        // The cloud tab is gone, leaving two. The controller is destroyed at the end so the sync
        // screen does not outlive the test.
        assertEquals(2, sync.get().fragments.size());
        sync.destroy();
    }
}
