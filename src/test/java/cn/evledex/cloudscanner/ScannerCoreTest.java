package cn.evledex.cloudscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.scanner.ApiManager;
import app.scanner.AppConfig;
import app.scanner.AIAnalyseResultEntity;
import app.scanner.AiFunction;
import app.scanner.AppUtils;
import app.scanner.CrashReporter;
import app.scanner.DataManager2;
import app.scanner.EnhanceDownloader;
import app.scanner.ErrorLogAction;
import app.scanner.FileUtils;
import app.scanner.ImageGroup;
import app.scanner.OcrApi;
import app.scanner.RecordType;
import app.scanner.ScanFileRecord;
import app.scanner.ScanImage;
import app.scanner.ScanRecordHelper;
import app.scanner.ScanReportSync;
import app.scanner.ScanTaskRecord;
import app.scanner.ScanWordTask;
import app.scanner.SelectionRecord;
import app.scanner.SyncManager;
import app.scanner.TagEntity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** The scanner SDK's engine jobs behind the licence check, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScannerCoreTest extends ScannerStandIn {

    @Before
    public void emptyTables() {
        // Only the task and page tables are cleared here, so each test starts with no tasks or
        // pages of the signed-in user.
        DataManager2.session.scannerResultDao.deleteAll();
        DataManager2.session.bitmapBeanDao.deleteAll();
    }

    /** A local task with one page, waiting for its first upload. */
    private static ScanFileRecord saveTask(String localId, byte[] page) throws Exception {
        // The sync test expects isUpdate false and update_type 0 after one pass, so the true flags
        // here and update_type 1 on the page are the pending state that the pass clears.
        ScanFileRecord task = new ScanFileRecord();
        task.setUser(AppUtils.loadUserId());
        task.setLocal_id(localId);
        task.setName("会议纪要");
        task.setDate("2026-12-16 09:00:00");
        task.setEditAble(true);
        task.setUpload(true);
        task.setUpdate(true);
        DataManager2.session.scannerResultDao.insert(task);
        // Files.write does not create missing directories, so the enhance folder is made first.
        File enhance = new File(AppConfig.scanDir + localId + "/enhance/p1.jpg");
        enhance.getParentFile().mkdirs();
        Files.write(enhance.toPath(), page);
        ScanImage image = new ScanImage();
        image.setUser(AppUtils.loadUserId());
        image.setTaskId(localId);
        image.setLocalId(localId + "-1");
        image.setName("p1");
        image.setSortNum(1);
        image.setEnhancePath(enhance.getAbsolutePath());
        image.setUpdate_type(1);
        DataManager2.saveBitmap(image);
        return task;
    }

    /** The greenDAO storage keeps a task with its pages and tags for the user, and lists them back. */
    @Test
    public void storageSavesAndListsTasksPagesAndTags() throws Exception {
        saveTask("L10", new byte[]{1, 2, 3});
        List<ScanFileRecord> tasks = DataManager2.getUndeletedScannerResults();
        assertEquals(1, tasks.size());
        assertEquals("会议纪要", tasks.get(0).getName());
        assertEquals("L10-1", DataManager2.getBitmapsByTaskId("L10").get(0).getLocalId());

        // Each tag gets its position at creation as localSort, so 发票 has 0 and 合同 has 1.
        List<TagEntity> tags = new ArrayList<>();
        for (String name : new String[]{"发票", "合同"}) {
            TagEntity tag = new TagEntity();
            tag.setTagName(name);
            tag.setUser(AppUtils.loadUserId());
            tag.setLocalSort(tags.size());
            // Inserting at the front gives the list [合同, 发票]; the check below still expects 发票
            // first, so getAllTags does not follow the order it was handed.
            tags.add(0, tag);
        }
        DataManager2.insertTags(tags);
        assertEquals("发票", DataManager2.getAllTags().get(0).getTagName());

        // Deleting the task takes its pages too, and a task with no pages is answered with null,
        // not an empty list.
        DataManager2.deleteScannerResult(tasks.get(0));
        assertTrue(DataManager2.getUndeletedScannerResults().isEmpty());
        assertNull(DataManager2.getBitmapsByTaskId("L10"));
    }

    /**
     * A tag name that no local tag has leaves the record's tag ids alone, and a second AI type
     * asked of a typed text gets a record of its own instead of the first type's.
     */
    @Test
    public void recordsKeepTheirOwnTagsAndAiResults() throws Exception {
        saveTask("L11", new byte[]{1});
        // No tag named AI解文 is stored for this user, so the record's tag ids stay null.
        ScanRecordHelper.addTagToRecord("L11", "AI解文");
        assertNull(DataManager2.getScannerResultByLocalOrFrontTaskId("L11").getTagIds());

        AIAnalyseResultEntity answer = new AIAnalyseResultEntity("1", "", "", "答");
        List<ScanTaskRecord> results = new ArrayList<>();
        // The first call, on an empty list, must create a record; adding it means the second call
        // searches a list that holds the CHECK_DOCUMENT record.
        results.add(ScanRecordHelper.findOrCreateRecord(results, AiFunction.CHECK_DOCUMENT, RecordType.CUSTOMIZE_TEXT, answer));
        ScanTaskRecord other = ScanRecordHelper.findOrCreateRecord(results, AiFunction.ESSAY_REVIEWS, RecordType.CUSTOMIZE_TEXT, answer);
        assertNotEquals(results.get(0).getLocalId(), other.getLocalId());
    }

    /** Background sync creates the cloud task, asks for the page's file id and uploads it; the page downloads back. */
    @Test
    public void syncUploadsATaskAndDownloadsItsPageBack() throws Exception {
        byte[] page = "JPEG page bytes".getBytes();
        saveTask("L7", page);
        SyncManager.getInstance().enqueue(new ImageGroup("main"), false);
        // Waits until the sync pass clears running, ending either in upload or in the assertion
        // failing after about 30 s.
        ScannerStandIn.waitFor(() -> !SyncManager.getInstance().running);

        // The task is read again from the database, because the pass stores the cloud task id and
        // cleared flags on its own row, not on the object saveTask returned.
        ScanFileRecord task = DataManager2.getScannerResultByLocalId("L7");
        JsonObject cloud = server.tasks.get(Long.parseLong(task.getTask_id()));
        assertEquals("L7", cloud.get("frontTaskId").getAsString());
        ScanImage image = DataManager2.getBitmapsByTaskId("L7").get(0);
        assertEquals(0, image.getUpdate_type());
        // The uploaded bytes are looked up under the file id that the pass stored on the page.
        assertArrayEquals(page, server.images.get(image.getPicId()));
        assertFalse(task.isUpdate());

        // The page is made to point at no local file and at the cloud task id, as a page known
        // only from the cloud would be.
        image.setEnhancePath(null);
        image.setTaskId(task.getTask_id());
        List<ScanImage> downloaded = new ArrayList<>();
        // A one-element array lets the anonymous observer set the flag, since captured locals must
        // be effectively final.
        boolean[] complete = new boolean[1];
        EnhanceDownloader.getInstance().downloadAll(new Observer<ScanImage>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ScanImage scanImage) {
                downloaded.add(scanImage);
            }

            // An error leaves complete false, so the wait below fails after about 30 s.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                complete[0] = true;
            }
        }, List.of(image));
        ScannerStandIn.waitFor(() -> complete[0]);
        assertArrayEquals(page, Files.readAllBytes(new File(downloaded.get(0).getEnhancePath()).toPath()));
    }

    /** A crash goes into its table and is sent at the next init; the usage report sends tasks and pages once. */
    @Test
    public void crashesAndUsageAreReported() throws Exception {
        // Reporting the crash stores a row holding the message in the error table.
        new CrashReporter(null).uncaughtException(Thread.currentThread(), new IllegalStateException("扫描崩溃"));
        assertTrue(DataManager2.session.asrErrorInfoDao.loadAll().stream().anyMatch(log -> log.getErrorInfo().contains("扫描崩溃")));
        ErrorLogAction.INSTANCE.apply("");
        assertTrue(server.crashLogs.stream().anyMatch(log -> log.get("errorInfo").getAsString().contains("IllegalStateException")));
        assertTrue(DataManager2.session.asrErrorInfoDao.loadAll().isEmpty());

        ScanFileRecord localOnly = saveTask("L8", new byte[]{8});
        // With upload off, the task stays local, and the usage report is what announces it.
        localOnly.setUpload(false);
        DataManager2.updateScanner(localOnly, false);
        ScanReportSync.getInstance().sync(ScanReportSync.SyncType.TASK);
        // Reported may be null before the report runs, so Boolean.TRUE.equals is used instead of
        // unboxing.
        ScannerStandIn.waitFor(() -> Boolean.TRUE.equals(DataManager2.getScannerResultByLocalId("L8").getReported()));
        JsonObject report = server.usageReports.get(0);
        assertEquals("L8", report.getAsJsonArray("tasks").get(0).getAsJsonObject().get("frontTaskId").getAsString());
        assertEquals(1, report.getAsJsonArray("files").size());
    }

    /** An expired ticket is answered 10011041; the client signs in again and replays the request. */
    @Test
    public void expiredTicketIsRefreshedAndTheRequestReplayed() throws Exception {
        // The count is taken first because the licence step in the before-step already signed in
        // once.
        int signIns = server.signIns.size();
        AppUtils.setTicket("expired-ticket");
        Map<String, Object> task = Map.of("frontTaskId", "L9", "name", "重放");
        // execute runs the call on this thread, so the refresh and replay have both finished when
        // it returns, and no wait is needed.
        Long id = ApiManager.getApi().saveScanTask(ApiManager.jsonBody(task)).execute().body().getResult();
        assertNotEquals("expired-ticket", AppUtils.getTicket());
        // Exactly one extra sign-in shows the expired ticket was refreshed once, not once per
        // retry.
        assertEquals(signIns + 1, server.signIns.size());
        assertEquals("重放", server.tasks.get(id).get("name").getAsString());
    }

    /** The recognition client reaches the AI gateway (declared with its own address) and the conversion service: a page becomes a text record and a Word record. */
    @Test
    public void pagesAreRecognisedIntoTextAndWord() throws Exception {
        Bitmap page = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        new Canvas(page).drawRect(20, 40, 180, 60, new Paint());
        File file = new File(AppConfig.scanDir + "L6/enhance/p1.jpg");
        FileUtils.saveBitmapAsJpeg(page, file.getAbsolutePath(), 90);
        ScanImage image = new ScanImage();
        image.setTaskId("L6");
        image.setLocalId("L6-1");
        image.setEnhancePath(file.getAbsolutePath());

        // The record saved for page L6-1 with type 0 is read back with the same page id and type,
        // and must carry the same recognised content.
        SelectionRecord text = OcrApi.saveTextRecord(image, "L6-1", 0);
        assertFalse(text.getTextLinesStr().isEmpty());
        assertEquals(text.getTextFlytekContent(), DataManager2.getTextRecordsByImageAndType("L6-1", 0).get(0).getTextFlytekContent());
        ScanWordTask word = OcrApi.recognizeTextAndSave(image);
        assertTrue(new File(word.getWordLocalPath()).length() > 0);
        assertTrue(server.officeAi.received.stream().anyMatch(request -> request.contains("/aiability/v1/ocr")));
    }
}
