/*
 * Robolectric tests that drive the export, share, mail, delete, watermark and password flows
 * through the real screens. Each test builds an activity from an intent and selects records
 * directly. It triggers an operation-bar item through onItemClick with an item from the inherited
 * fixtures, waits for background work with ScannerStandIn.waitFor, and then checks what came out:
 * started intents, the zip on disk, database rows, the mail the test server received, or the PDF
 * as read back by PDFBox. The app context, server and fixture builders are shared through
 * ScreensFixtures.
 */
package cn.evledex.cloudscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.scanner.DataManager2;
import app.scanner.DocumentRecord2;
import app.scanner.ExportDialog;
import app.scanner.PdfEncryptDialog;
import app.scanner.ScanFileRecord;
import app.scanner.SharePopup;
import app.scanner.WaterMarkEditDialog;

import cn.evledex.cloudscanner.homepage.PdfPreviewActivity;
import cn.evledex.cloudscanner.homepage.PdfRecordListActivity;
import cn.evledex.cloudscanner.homepage.ScannerMultiChooseActivity;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;

import com.google.gson.JsonObject;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** Export, share, mail and the PDF tools behind the licence check, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportScreensTest extends ScreensFixtures {

    /**
     * Opens the PDF archive screen for one task, identified by its local id and name, fully
     * created, started and resumed by setup().
     */
    private PdfRecordListActivity recordList(ScanFileRecord task) {
        Intent intent = new Intent(app, PdfRecordListActivity.class).putExtra("localId", task.getLocal_id()).putExtra("taskName", task.getName());
        return Robolectric.buildActivity(PdfRecordListActivity.class, intent).setup().get();
    }

    /** Two scans exported as images and shared to "more" go out in an ACTION_SEND chooser as one zip holding a zip of pages per scan. */
    @Test
    public void imagesOfTwoScansAreSharedAsOneZip() throws Exception {
        // Two colours here; the assertion below counts two .jpg pages in this scan's inner zip,
        // one for each colour.
        ScanFileRecord first = ScreensFixtures.task("合同", Color.WHITE, Color.LTGRAY);
        ScanFileRecord second = ScreensFixtures.task("发票", Color.GRAY);
        // The choose screen opens with this task passed as the picked item.
        Intent intent = new Intent(app, ScannerMultiChooseActivity.class).putExtra("pickItem", first);
        ScannerMultiChooseActivity screen = Robolectric.buildActivity(ScannerMultiChooseActivity.class, intent).setup().get();
        // Ticks exactly the two scans and unticks every other row, so the export holds two scans
        // whatever else the list shows.
        for (ScanFileRecord record : screen.items) {
            record.setChecked(record.getLocal_id().equals(first.getLocal_id()) || record.getLocal_id().equals(second.getLocal_id()));
        }
        screen.onItemClick(null, item(OperationBarView.OperationType.SAVE_BITMAP));
        // The export dialog appears after background work, so the test polls instead of reading
        // the field at once.
        ScannerStandIn.waitFor(() -> screen.exportDialog != null && screen.exportDialog.isShowing());
        screen.exportDialog.findViewById(R.id.ll_image_export).performClick();
        SharePopup popup = screen.shareDialog;
        assertNotNull(popup);
        popup.findViewById(R.id.btn_more).performClick();
        // Peek leaves the intent queued, so the getNextStartedActivity below still finds it.
        ScannerStandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The started intent is a chooser, and the real ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("*/*", send.getType());
        Uri zip = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared uri's first path segment must be cls_external; the rest of the path is
        // relative to the app's external files dir.
        assertEquals("cls_external", zip.getPathSegments().get(0));
        // Strips the 14-character prefix "/cls_external/", so "/cls_external/x/a.zip" becomes
        // x/a.zip under getExternalFilesDir(null).
        File zipFile = new File(app.getExternalFilesDir(null), zip.getPath().substring("/cls_external/".length()));
        // One zip of zips: a zip per scan, holding that scan's pages.
        try (ZipFile archive = new ZipFile(zipFile)) {
            // Exactly two entries, one inner zip per scan, named after the scan.
            assertEquals(2, archive.size());
            assertNotNull(archive.getEntry("发票.zip"));
            int pages = 0;
            // An inner zip can't be opened as a ZipFile, so it is read as a stream from the outer
            // entry.
            try (ZipInputStream inner = new ZipInputStream(archive.getInputStream(archive.getEntry("合同.zip")))) {
                for (ZipEntry page = inner.getNextEntry(); page != null; page = inner.getNextEntry()) {
                    // Only .jpg entries count, so any other entry in the inner zip does not change
                    // the page count.
                    pages += page.getName().endsWith(".jpg") ? 1 : 0;
                }
            }
            assertEquals(2, pages);
        }
    }

    /** Share rule: an archived PDF goes to WeChat only once WeChat is installed; before that the user is told to install it. */
    @Test
    public void pdfGoesToWeChatOnlyWhenInstalled() throws Exception {
        ScanFileRecord task = ScreensFixtures.task("通知", Color.WHITE);
        ScreensFixtures.pdfRecord(task, "通知");
        PdfRecordListActivity screen = recordList(task);
        // The archive list fills in the background; a single row means the fixture PDF is loaded.
        ScannerStandIn.waitFor(() -> screen.adapter.getItemCount() == 1);
        screen.records.get(0).setSelect(true);
        screen.onItemClick(null, item(OperationBarView.OperationType.SHARE));
        screen.shareDialog.findViewById(R.id.btn_wechat).performClick();
        // The refusal shows as a toast with a custom view, whose text is read from tv_toast.
        ScannerStandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals("请先安装微信客户端", tip.getText().toString());
        // Without the package installed, nothing may have been started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Registering a launcher activity with a MAIN/LAUNCHER filter makes the package look
        // installed to package-manager queries.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(weChat, launcher);
        // The share sheet is opened again, and the same button is tapped now that the package
        // resolves.
        screen.onItemClick(null, item(OperationBarView.OperationType.SHARE));
        screen.shareDialog.findViewById(R.id.btn_wechat).performClick();
        ScannerStandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The send intent is again wrapped in a chooser, and its component must point at the
        // registered package.
        Intent sent = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        Uri pdf = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(pdf.getPath().endsWith(".pdf"));
    }

    /** A PDF of the archive is mailed: the address typed, sent after the slider, and the stand-in gets the request and the file. */
    @Test
    public void pdfIsMailedToATypedAddress() throws Exception {
        ExportDialog dialog = mailDialog("周报");
        assertTrue(dialog.isShowing());
        // IME_ACTION_DONE on the input adds the typed address to the recipient list, which then
        // holds one entry.
        dialog.emailInput.setText("zhang.san@example.com");
        dialog.emailInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, dialog.addedAdapter.data.size());
        dialog.sendButton.performClick();
        // The slider callback is called directly, in place of a drag gesture.
        dialog.sliderUnlockListener.onUnlocked();
        // Polls until sendState is 2; the added address's flag is checked for that same value
        // below.
        ScannerStandIn.waitFor(() -> dialog.sendState == 2);
        JsonObject mail = server.shareTags.mails.get(0);
        assertEquals("zhang.san@example.com", mail.getAsJsonArray("details").get(0).getAsJsonObject().get("email").getAsString());
        // Takes the first stored attachment, since only one file is mailed.
        byte[] file = server.shareTags.mailFiles.values().iterator().next();
        // A PDF starts with the bytes %PDF, and ISO-8859-1 turns each of the four bytes into
        // exactly one character.
        assertEquals("%PDF", new String(file, 0, 4, "ISO-8859-1"));
        assertEquals(2, dialog.addedAdapter.data.get(0).flag);
    }

    /** Mail rule: an address whose top-level domain has more than four letters is a valid one and is added. */
    @Test
    public void addressWithALongDomainIsAdded() throws Exception {
        ExportDialog dialog = mailDialog("月报");
        // The top-level domain here has six letters.
        dialog.emailInput.setText("li.si@example.museum");
        dialog.emailInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, dialog.addedAdapter.data.size());
    }

    /** The archive of a one-page task with its PDF, the PDF picked and the mail item tapped. */
    private ExportDialog mailDialog(String name) throws Exception {
        ScanFileRecord task = ScreensFixtures.task(name, Color.WHITE);
        ScreensFixtures.pdfRecord(task, name);
        PdfRecordListActivity screen = recordList(task);
        ScannerStandIn.waitFor(() -> screen.adapter.getItemCount() == 1);
        screen.records.get(0).setSelect(true);
        // The counter is set together with the flag, because the mail item is reached here without
        // a tap on the row.
        screen.selectedCount = 1;
        screen.onItemClick(null, item(OperationBarView.OperationType.EMAIL));
        return screen.previewDialog;
    }

    /** The archive lists the task's PDF; deleting it removes the record and its file. */
    @Test
    public void archivedPdfIsListedAndDeleted() throws Exception {
        ScanFileRecord task = ScreensFixtures.task("报告", Color.WHITE);
        DocumentRecord2 record = ScreensFixtures.pdfRecord(task, "报告");
        PdfRecordListActivity screen = recordList(task);
        ScannerStandIn.waitFor(() -> screen.adapter.getItemCount() == 1);
        screen.records.get(0).setSelect(true);
        screen.selectedCount = 1;
        screen.onItemClick(null, item(OperationBarView.OperationType.DELETE));
        // Confirms through the dialog's listener directly, without a button tap.
        screen.deleteDialog.listener.onConfirm(false);
        ScannerStandIn.waitFor(() -> screen.records.isEmpty());
        // The database row and the PDF file on disk must both be gone.
        assertNull(DataManager2.getPdfRecordById(record.getId()));
        assertFalse(new File(record.getPdf_local_path()).exists());
    }

    /** A picked PDF gets a watermark and a password; the shared copy shows the watermark on the blank page and opens only with the password. */
    @Test
    public void pdfGetsWatermarkAndPassword() throws Exception {
        ScanFileRecord task = ScreensFixtures.task("方案", Color.WHITE);
        DocumentRecord2 record = ScreensFixtures.pdfRecord(task, "方案");
        // openWaterMark true makes the preview show the watermark dialog as soon as it opens, as
        // asserted next.
        Intent intent = new Intent(app, PdfPreviewActivity.class).putExtra("id", record.getId()).putExtra("openWaterMark", true);
        PdfPreviewActivity screen = Robolectric.buildActivity(PdfPreviewActivity.class, intent).setup().get();
        WaterMarkEditDialog watermark = screen.waterMarkDialog;
        assertTrue(watermark.isShowing());
        watermark.editText.setText("CONFIDENTIAL");
        watermark.confirmButton.performClick();
        // Confirming the watermark text persists the flag on the stored record.
        assertTrue(DataManager2.getPdfRecordById(record.getId()).isEditWaterMark());

        screen.onItemClick(null, item(OperationBarView.OperationType.PDF_ENCRYPT));
        PdfEncryptDialog password = screen.passwordDialog;
        // The password and its confirmation match, so the dialog accepts them and marks the record
        // encrypted.
        password.passwordInput.setText("2468");
        password.confirmInput.setText("2468");
        password.confirmButton.performClick();
        assertTrue(DataManager2.getPdfRecordById(record.getId()).isEncrypt());

        screen.onItemClick(null, item(OperationBarView.OperationType.SHARE));
        // The first share-menu item starts the export, and its dialog appears asynchronously.
        screen.shareMenu.findViewById(R.id.ll_first_item).performClick();
        ScannerStandIn.waitFor(() -> screen.exportDialog != null);
        File watermarked = screen.getWaterMarkFile();
        // PDFBox on Android needs its resource loader initialised before documents are loaded or
        // rendered.
        PDFBoxResourceLoader.init(app);
        try (PDDocument document = PDDocument.load(watermarked)) {
            // The fixture page is blank: whatever is not white on it is the watermark.
            Bitmap page = new PDFRenderer(document).renderImage(0);
            int marked = 0;
            // Samples every fourth pixel in both directions, about one pixel in sixteen; a single
            // non-white sample is enough to pass.
            for (int y = 0; y < page.getHeight(); y += 4) {
                for (int x = 0; x < page.getWidth(); x += 4) {
                    marked += page.getPixel(x, y) != Color.WHITE ? 1 : 0;
                }
            }
            assertTrue(marked > 0);
        }
        // The watermarked file goes through the encrypt step, because the record is now flagged as
        // encrypted.
        File shared = new File(screen.encryptIfNeeded(watermarked.getAbsolutePath()));
        try {
            // Loading without a password must throw InvalidPasswordException; if it opens, the
            // AssertionError that follows is not caught and the test fails.
            PDDocument.load(shared).close();
            throw new AssertionError("opened without the password");
        } catch (InvalidPasswordException expected) {
        }
        // With the password set above, the copy opens and keeps the fixture's single page.
        try (PDDocument document = PDDocument.load(shared, "2468")) {
            assertEquals(1, document.getNumberOfPages());
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof SharePopup);
    }
}
