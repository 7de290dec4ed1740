package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.RecordTingJianActivity;
import com.google.gson.JsonObject;
import com.zhongyizhihui.dangjianyun.release.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A2 realtime transcription, A3 record then transcribe, A4 background recording. */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecordingTest {
    private SpeechStandIns standIns;

    @Before
    public void start() throws Exception {
        standIns = new SpeechStandIns();
        SpeechStandIns.toneMicrophone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stop() throws Exception {
        AudioRecordController.Companion.getInstance().resetState();
        AudioRecordController.Companion.getInstance().setRecording(false);
        AppConfig3.useNewEngine = true;
        standIns.stop();
    }

    private AstMainActivity home() throws Exception {
        AstMainActivity home = Robolectric.buildActivity(AstMainActivity.class).setup().get();
        // the engine switch comes from the server's config
        SpeechStandIns.await(() -> !AppConfig3.cnAppId.isEmpty());
        return home;
    }

    @Test
    public void realtimeTranscriptionShowsLiveTextAndSavesTheRecord() throws Exception {
        AstMainActivity home = home();
        home.findViewById(R.id.realtime_view).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RecordTingJianActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("recordType", -1));
        RecordTingJianActivity screen = Robolectric.buildActivity(RecordTingJianActivity.class, next).setup().get();

        screen.findViewById(R.id.bt_record).performClick();
        SpeechStandIns.await(() -> SpeechStandIns.texts(screen.findViewById(R.id.rvContent)).contains("收到"));
        screen.findViewById(R.id.bt_save).performClick();
        SpeechStandIns.await(() -> standIns.rest.store.records.values().stream().anyMatch(r -> r.has("isTypeNResultLiveDto")));

        JsonObject record = standIns.rest.store.records.values().iterator().next();
        assertEquals(0, record.get("type").getAsInt());
        assertTrue(record.toString(), record.get("voiceName").getAsString().contains("实时转写"));
    }

    @Test
    public void recordingIsSavedThenTranscribedByTheServer() throws Exception {
        AstMainActivity home = home();
        home.findViewById(R.id.audio_translate_view).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("recordType", -1));
        RecordTingJianActivity screen = Robolectric.buildActivity(RecordTingJianActivity.class, next).setup().get();
        // recording starts as the screen opens
        SpeechStandIns.await(() -> AudioRecordController.Companion.getInstance().getElapsedSeconds() >= 1000);
        screen.findViewById(R.id.ivRecordSave).performClick();
        String name = AudioRecordController.Companion.getInstance().getCurrentRecord().getAppFileId();
        screen.findViewById(R.id.ivRecordSave).performClick();
        SpeechStandIns.await(() -> AstMainActivity.class.getName().equals(nextActivity(screen)));

        // the server has the recording, ready for its conversion (A8)
        JsonObject record = standIns.rest.store.records.values().iterator().next();
        assertEquals(1, record.get("type").getAsInt());
        assertTrue(record.get("voiceTime").getAsLong() >= 1000);
        // the audio is kept in the cache folder, where the transcript screen finds it
        File audio = new File(StoragePaths.getCacheDir(), name);
        assertEquals(String.valueOf(audio.length()), record.get("fileSize").getAsString());
        assertTrue(audio.length() > 0);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    private static String nextActivity(android.app.Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
