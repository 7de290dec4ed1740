package cn.evledex.cloudscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.scanner.ApiConfig;
import app.scanner.ApiManager;
import app.scanner.AppUtils;
import app.scanner.EditParams;
import app.scanner.EvaluateDialog;
import app.scanner.PdfExporter;
import app.scanner.ScanFileRecord;
import app.scanner.ScanInfo;
import app.scanner.ScanTaskInfo;
import app.scanner.SearchUserDialog;
import app.scanner.TextMode;

import cn.evledex.cloudscanner.homepage.LabelManagerActivity;
import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;
import cn.evledex.cloudscanner.homepage.ShareMoaPDFActivity;
import cn.evledex.cloudscanner.homepage.party_check_plagiarism.PartySelectUserInfoActivity;
import cn.evledex.cloudscanner.homepage.share.ShareDocumentActivity;
import cn.evledex.cloudscanner.homepage.share.ShareMainActivity;
import cn.evledex.cloudscanner.mine.WebViewWithOneTitleActivity;

import com.chinamobile.qt.partybuidmeeting.LauncherActivity;
import com.google.gson.JsonObject;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Plagiarism-check user pick, MOA share, sending to the caller, web pages and rating behind the licence check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreensTest extends ScreensFixtures {
    private final List<String> delivered = new ArrayList<>();

    /** The callbacks dropped, and the rows (a scan listed from the server has no local id, which other tests' lists don't expect). */
    @After
    public void dropCallbacks() {
        CloudScannerInit.moaResultCallBack = null;
        CloudScannerInit.resultFileCallBack = null;
        deleteRows();
    }

    /** The applicant is found in the address book and the scan of the application opens for that person. */
    @Test
    public void applicantIsPickedBeforeScanning() throws Exception {
        JsonObject person = new JsonObject();
        person.addProperty("userName", "张三");
        person.addProperty("email", "zhang.san@example.com");
        person.addProperty("absolutePath", "党委办公室");
        server.shareTags.contacts.add(person);
        Intent intent = new Intent(app, PartySelectUserInfoActivity.class).putExtra("type", TextMode.APPLY_TEXT);
        PartySelectUserInfoActivity screen = Robolectric.buildActivity(PartySelectUserInfoActivity.class, intent).setup().get();
        screen.findViewById(R.id.et_search).performClick();
        SearchUserDialog dialog = (SearchUserDialog) ShadowDialog.getLatestDialog();
        dialog.getSearchEditText().setText("张三");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        ScannerStandIn.waitFor(() -> !dialog.adapter.data.isEmpty());
        dialog.adapter.onItemClickListener.onItemClick(dialog.adapter, null, 0);
        screen.getPhotoView().performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(ScannerDocumentActivity.class.getName(), scan.getComponent().getClassName());
        EditParams params = (EditParams) scan.getSerializableExtra("data");
        assertEquals(EditParams.OpenSource.PARTY_CHECK_PLAGIARISM, params.getOpenSource());
        assertEquals("zhang.san@example.com", params.getUserEntity().getEmail());
        assertEquals(TextMode.APPLY_TEXT, params.getPartyCheckType());
    }

    /**
     * Sharing into MOA from the launcher's 分享: a scan kept only on the server (saved from another device, one
     * page) is listed on the share home.
     */
    @Test
    public void shareHomeListsAServerScan() throws Exception {
        ScanTaskInfo scan = new ScanTaskInfo("other-device-1", "外出登记", 1, 0, "1", "2026-12-16 09:00:00", new ArrayList<>());
        long id = ApiManager.getApi().saveScanTask(json(scan)).execute().body().getResult();
        ApiManager.getApi().saveScanFiles(json(List.of(new ScanInfo(id, "1", "0", "0", "-1", 1, "2026-12-16 09:00:00")))).execute();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.launcher_share).performClick();
        ShareMainActivity list = Robolectric.buildActivity(ShareMainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        ScannerStandIn.waitFor(() -> list.adapter.data.stream().anyMatch(row -> "外出登记".equals(row.getName())));
    }

    private static RequestBody json(Object body) {
        return RequestBody.create(MediaType.parse("application/json"), ApiManager.toJson2(body));
    }

    /** From MOA's share menu a scan is picked and its pages go back to MOA through the result callback. */
    @Test
    public void pickedPagesGoBackToMoa() throws Exception {
        ScanFileRecord minutes = ScreensFixtures.task("会议纪要", Color.WHITE, Color.LTGRAY);
        CloudScannerInit.moaResultCallBack = delivered::addAll;
        Activity moa = Robolectric.setupActivity(Activity.class);
        CloudScannerInit.gotoShareMainActivity(moa);
        ShareMainActivity list = Robolectric.buildActivity(ShareMainActivity.class, shadowOf(moa).getNextStartedActivity()).setup().get();
        ScannerStandIn.waitFor(() -> list.adapter.getItemCount() > 0);
        int row = 0;
        while (!minutes.getLocal_id().equals(list.adapter.getItem(row).getLocal_id())) {
            row++;
        }
        list.touchHelper.callback.onItemClick(row);
        Intent pick = shadowOf(app).getNextStartedActivity();
        ShareDocumentActivity screen = Robolectric.buildActivity(ShareDocumentActivity.class, pick).setup().get();
        // A finger taps 全选: every page is ticked; a second tap clears them; a third ticks them again.
        View all = screen.findViewById(R.id.checkbox_all_layout);
        tap(all);
        assertEquals("2", screen.countText.getText().toString());
        assertTrue(screen.submitButton.isEnabled());
        tap(all);
        assertEquals("0", screen.countText.getText().toString());
        assertFalse(screen.submitButton.isEnabled());
        tap(all);
        screen.findViewById(R.id.submit_share).performClick();
        ScannerStandIn.waitFor(() -> !delivered.isEmpty());
        assertEquals(2, delivered.size());
        for (String path : delivered) {
            assertTrue(new File(path).length() > 0);
        }
    }

    /** A finger's tap (down, up, the posted click run), then past the screen's 600 ms double-tap guard. */
    private static void tap(View view) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(650);
    }

    /** The PDF of a 5G-sign capture is made, shown and sent to the caller's file callback. */
    @Test
    public void capturedPdfIsSentToTheCaller() throws Exception {
        ScanFileRecord task = ScreensFixtures.task("签约", Color.WHITE, Color.WHITE);
        CloudScannerInit.resultFileCallBack = delivered::addAll;
        Intent intent = new Intent(app, ShareMoaPDFActivity.class).putExtra("mScannerTask", task)
                .putExtra("openSource", EditParams.OpenSource.FIVE_G_AUTO_SIGN);
        ShareMoaPDFActivity screen = Robolectric.buildActivity(ShareMoaPDFActivity.class, intent).setup().get();
        ScannerStandIn.waitFor(() -> screen.pdfEntity != null);
        screen.findViewById(R.id.tvSend).performClick();
        assertEquals(1, delivered.size());
        assertTrue(delivered.get(0).endsWith(".pdf"));
        PDFBoxResourceLoader.init(app);
        try (PDDocument document = PDDocument.load(new File(delivered.get(0)))) {
            assertEquals(2, document.getNumberOfPages());
        }
    }

    /** The screen's rename (a tap on the title, the new name typed in the popup, its confirm) moves the captured PDF while the main thread stays free; the screen then shows the renamed record. */
    @Test
    public void capturedPdfIsRenamedOffTheMainThread() throws Exception {
        ScanFileRecord task = ScreensFixtures.task("签约", Color.WHITE);
        Intent intent = new Intent(app, ShareMoaPDFActivity.class).putExtra("mScannerTask", task)
                .putExtra("openSource", EditParams.OpenSource.FIVE_G_AUTO_SIGN);
        ShareMoaPDFActivity screen = Robolectric.buildActivity(ShareMoaPDFActivity.class, intent).setup().get();
        ScannerStandIn.waitFor(() -> screen.pdfEntity != null);
        tap(screen.titleView);
        screen.renameEditText.setText("合同");
        // The confirm is clicked without running the main looper, which stays unrun below.
        screen.renameEditText.getRootView().findViewById(R.id.tv_rename).performClick();
        File renamed = new File(PdfExporter.getTaskDirectory(task.getLocal_id(), task.getTask_id()) + "合同.pdf");
        // The main looper is not run while the rename is awaited.
        for (int i = 0; i < 500 && !renamed.exists(); i++) {
            Thread.sleep(10);
        }
        assertTrue(renamed.exists());
        ScannerStandIn.waitFor(() -> renamed.getAbsolutePath().equals(screen.pdfEntity.getPdf_local_path()));
    }

    /** A page of the scanner's server opens with the ticket in its address, and the page's "control" bridge closes it. */
    @Test
    public void serverPageGetsTheTicketAndClosesFromScript() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        WebViewWithOneTitleActivity.start(caller, ApiConfig.BASE_URL + "xhdj_feedback/#/homeparam?imglist=YSM");
        WebViewWithOneTitleActivity screen = Robolectric.buildActivity(WebViewWithOneTitleActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf(screen.webView).getLastLoadedUrl().endsWith("&ticket=" + AppUtils.getTicket()));
        WebViewWithOneTitleActivity.ControlJsBridge control = (WebViewWithOneTitleActivity.ControlJsBridge) shadowOf(screen.webView).getJavascriptInterface("control");
        control.goBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /** The rating prompt of a recognised scan sends the chosen level for the evaluation the server opened. */
    @Test
    public void ratingIsSubmitted() throws Exception {
        ScanFileRecord task = ScreensFixtures.task("识别", Color.WHITE);
        task.setFront_task_id(task.getLocal_id());
        LabelManagerActivity host = Robolectric.buildActivity(LabelManagerActivity.class).setup().get();
        EvaluateDialog dialog = new EvaluateDialog(host, 1, task, level -> { });
        dialog.show();
        ScannerStandIn.waitFor(() -> dialog.evaluateId != 0);
        dialog.findViewById(R.id.iv_evaluate_dialog_item_04).performClick();
        dialog.commitButton.performClick();
        ScannerStandIn.waitFor(() -> server.officeAi.ratings.stream().anyMatch(r -> r.contains("\"level\":4")));
        assertTrue(server.officeAi.ratings.stream().anyMatch(r -> r.startsWith("popup") && r.contains(task.getLocal_id())));
    }
}
