/*
 * Opens a recording made on this device on its transcript screen, then drives two of its menu
 * actions: smart correction, which uploads the audio and reports how many words changed, and audio
 * reporting, tried both with the server down and with every chunk rejected. openRecording seeds
 * the server record, the server transcript, the local row and the audio file, and it fills the
 * audio and bytes fields. stop resets the static managers and the registrar flag, deletes the
 * audio and its local row, and stops the SpeechStandIns, so each test starts from the same state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.AstResultActivity2;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Smart correction sends a recording's audio to the server for recognition again; reporting a recording's audio. */
@RunWith(RobolectricTestRunner.class)
public class SmartCorrectionTest {
    private SpeechStandIns standIns;
    /**
     * Set by openRecording; it stays null if a test fails before then, and stop skips the file
     * cleanup in that case.
     */
    private File audio;
    private byte[] bytes;

    @Before
    public void start() throws Exception {
        standIns = new SpeechStandIns();
        // Every media source reports a 2000 ms duration and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void stop() throws Exception {
        // These are static or singleton state and would otherwise carry over into the next test in
        // the same run.
        ixbevio.AsrTaskManager.reset();
        ConvertManager.INSTANCE.getPendingTasks().clear();
        ConvertManager.INSTANCE.getFinishedTasks().clear();
        UploadManager.cancel(UploadManager.getInstance());
        ActivityLifecycleRegistrar.registered = false;
        if (audio != null) {
            audio.delete();
            LocalRecordDb.removeRecord(audio.getName());
        }
        standIns.stop();
    }

    /** A recording made on this device (its audio and its local row, a transcript at the stand-in), opened on its transcript screen. */
    private AstResultActivity2 openRecording() throws Exception {
        // A unique id for each test, e.g. nanoTime 123456789 gives 456789 and the id "8456789", so
        // local rows and file names from different tests do not clash.
        String id = "8" + System.nanoTime() % 1000000;
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("appFileID", "file" + id + ".wav");
        record.addProperty("voiceName", "会议" + id);
        record.addProperty("type", 1);
        record.addProperty("recordType", 0);
        record.addProperty("voiceStatus", 1);
        record.addProperty("createTime", "2026-12-16 10:00:00");
        standIns.rest.store.records.put(id, record);
        // The server transcript is the record plus three words, and correction compares its new
        // recognition against these.
        JsonObject voice = record.deepCopy();
        voice.add("resultDtoList", new com.google.gson.Gson().fromJson("[{\"content\":\"收到\",\"bg\":0,\"ed\":1000,\"wp\":\"n\"},"
                + "{\"content\":\"1.0秒\",\"bg\":0,\"ed\":1000,\"wp\":\"n\"},{\"content\":\"音频\",\"bg\":0,\"ed\":1000,\"wp\":\"p\"}]",
                com.google.gson.JsonArray.class));
        standIns.rest.store.voices.put(id, voice);
        // The entity comes from the same JSON, so the local row and the server record share their
        // id and appFileID, and the audio path is taken from the entity.
        ConvertRecordEntity entity = new com.google.gson.Gson().fromJson(record, ConvertRecordEntity.class);
        RecordRepository.saveConvertRecord(entity);
        audio = new File(entity.getWavVoiceFilePath());
        audio.getParentFile().mkdirs();
        // 32000 16-bit little-endian samples in which only the high byte is set: 0x10 gives +4096
        // and -0x10 gives -4096, so i % 64 < 32 yields 16 positive samples followed by 16 negative
        // ones.
        bytes = new byte[64000];
        for (int i = 0; i < bytes.length; i += 2) {
            bytes[i + 1] = (byte) (i % 64 < 32 ? 0x10 : -0x10);
        }
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(bytes);
        }

        // The launcher is only a host context; openRecordByType starts the transcript screen from
        // it, and the started intent is captured and replayed into AstResultActivity2.
        Activity host = Robolectric.buildActivity(com.chinamobile.qt.partybuidmeeting.LauncherActivity.class).setup().get();
        AstMainActivity.Companion.openRecordByType(host, 0, entity);
        Intent intent = shadowOf(host).getNextStartedActivity();
        AstResultActivity2 detail = Robolectric.buildActivity(AstResultActivity2.class, intent).setup().get();
        // Opens the more menu, whose content view the tests click into.
        detail.findViewById(R.id.ivRightMore).performClick();
        return detail;
    }

    @Test
    public void smartCorrectionUploadsTheAudioAndShowsWhatItChanged() throws Exception {
        AstResultActivity2 detail = openRecording();
        detail.moreMenu.getContentView().findViewById(R.id.tv_intelligent_correction).performClick();
        // Confirming the dialog starts correction, and the status panel shows at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_next).performClick();
        assertEquals(View.VISIBLE, detail.correctionStatus.view.getVisibility());

        JsonObject sent = standIns.rest.store.records.get(detail.recordEntity.getId());
        // Waits until the panel reaches its translating state and the server record has been given
        // the uploaded file's "path".
        SpeechStandIns.await(() -> detail.correctionStatus.translatingLayout.getVisibility() == View.VISIBLE && sent.has("path"));
        // The path is a full URL; removing rest.base leaves the key of the files map, and the
        // uploaded bytes must match the written audio exactly.
        byte[] uploaded = standIns.rest.store.files.get(sent.get("path").getAsString().substring(standIns.rest.base.length()));
        org.junit.Assert.assertArrayEquals(bytes, uploaded);
        // the server recognises the audio again: the panel closes and the result tells what changed
        SpeechStandIns.await(() -> ShadowDialog.getLatestDialog() instanceof CorrectionResultDialog);
        assertEquals(1, sent.get("checkStatus").getAsInt());
        assertEquals(View.GONE, detail.correctionStatus.view.getVisibility());
        // 收到 / 2.0秒 / 音频 / ， / 平均音量 / 4096 / 。 against 收到 / 1.0秒 / 音频: five words differ
        assertEquals("文字总数" + sent.get("content").getAsString().length() + "字，修改5处",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvResult)).getText().toString());
    }

    @Test
    public void aFailedAudioReportOffersToTryAgain() throws Exception {
        // the speech SDK's file provider, started with the app, follows the screen in front
        ActivityLifecycleRegistrar.registered = false;
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.zhongyizhihui.dangjianyun.release.asrsdk.fileprovider").close();
        AstResultActivity2 detail = openRecording();
        detail.moreMenu.getContentView().findViewById(R.id.tv_audio_reporting).performClick();
        // the server cannot be reached while the audio is reported
        standIns.rest.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        SpeechStandIns.await(() -> ShadowDialog.getLatestDialog() instanceof ReportingFailedDialog);
        assertTrue(standIns.rest.store.uploads.isEmpty());
        // Nothing reached the server and no upload task is pending.
        assertFalse(UploadManager.getInstance().hasPendingUpload());
        // no upload task was opened, so there is nothing to try again
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // Retrying finds no task, so a toast is shown and the failure dialog is dismissed.
        assertEquals("任务不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aReportLeftUnfinishedAfterARetryResumesUnderItsRecord() throws Exception {
        ActivityLifecycleRegistrar.registered = false;
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.zhongyizhihui.dangjianyun.release.asrsdk.fileprovider").close();
        AstResultActivity2 detail = openRecording();
        // the server opens the report's upload task but takes none of its chunks
        standIns.rest.register("cmmo-voice/file/uploadChunk", call -> {
            throw new com.evledex.asrsdk.standin.SpeechServer.Failure("500", "busy");
        });
        detail.moreMenu.getContentView().findViewById(R.id.tv_audio_reporting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        SpeechStandIns.await(() -> ShadowDialog.getLatestDialog() instanceof ReportingFailedDialog);
        // The first failure dialog is kept so the wait below needs a different, new one, which
        // shows that the retry ran and failed again.
        android.app.Dialog failed = ShadowDialog.getLatestDialog();
        failed.findViewById(R.id.tvConfirm).performClick();
        SpeechStandIns.await(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog() instanceof ReportingFailedDialog);
        // the app starts again with the report unfinished: the home is offered it under its record
        String[] resumed = new String[1];
        // The assertion follows directly, so setting the callback must deliver the pending upload
        // synchronously; the array lets the lambda write the id, and Unit is returned because the
        // callback is a Kotlin function type.
        UploadManager.setUploadCallback((id, path) -> {
            resumed[0] = id;
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(detail.recordEntity.getId(), resumed[0]);
    }
}
