package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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

import java.io.File;
import java.io.FileOutputStream;

/** A18: smart correction sends a recording's audio to the server for recognition again. */
@RunWith(RobolectricTestRunner.class)
public class SmartCorrectionTest {
    private SpeechStandIns standIns;
    private File audio;

    @Before
    public void start() throws Exception {
        standIns = new SpeechStandIns();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void stop() throws Exception {
        ixbevio.AsrTaskManager.reset();
        ConvertManager.INSTANCE.getPendingTasks().clear();
        ConvertManager.INSTANCE.getFinishedTasks().clear();
        if (audio != null) {
            audio.delete();
            LocalRecordDb.removeRecord(audio.getName());
        }
        standIns.stop();
    }

    @Test
    public void smartCorrectionUploadsTheAudio() throws Exception {
        String id = "8" + System.nanoTime() % 1000000;
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("appFileID", "file" + id + ".wav");
        record.addProperty("voiceName", "会议" + id);
        record.addProperty("type", 1);
        record.addProperty("voiceStatus", 1);
        record.addProperty("createTime", "2026-12-16 10:00:00");
        standIns.rest.store.records.put(id, record);
        JsonObject voice = record.deepCopy();
        voice.add("resultDtoList", new com.google.gson.JsonArray());
        standIns.rest.store.voices.put(id, voice);
        ConvertRecordEntity entity = new com.google.gson.Gson().fromJson(record, ConvertRecordEntity.class);
        // a recording made on this device: its audio and its row in the local store
        RecordRepository.saveConvertRecord(entity);
        audio = new File(entity.getWavVoiceFilePath());
        audio.getParentFile().mkdirs();
        byte[] bytes = new byte[64000];
        for (int i = 0; i < bytes.length; i += 2) {
            bytes[i + 1] = (byte) (i % 64 < 32 ? 0x10 : -0x10);
        }
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(bytes);
        }

        Activity host = Robolectric.buildActivity(com.chinamobile.qt.partybuidmeeting.LauncherActivity.class).setup().get();
        AstMainActivity.Companion.openRecordByType(host, 0, entity);
        Intent intent = shadowOf(host).getNextStartedActivity();
        AstResultActivity2 detail = Robolectric.buildActivity(AstResultActivity2.class, intent).setup().get();
        detail.findViewById(R.id.ivRightMore).performClick();
        detail.moreMenu.getContentView().findViewById(R.id.tv_intelligent_correction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_next).performClick();
        assertEquals(View.VISIBLE, detail.correctionStatus.view.getVisibility());

        JsonObject sent = standIns.rest.store.records.get(id);
        SpeechStandIns.await(() -> detail.correctionStatus.translatingLayout.getVisibility() == View.VISIBLE && sent.has("path"));
        byte[] uploaded = standIns.rest.store.files.get(sent.get("path").getAsString().substring(standIns.rest.base.length()));
        org.junit.Assert.assertArrayEquals(bytes, uploaded);
    }
}
