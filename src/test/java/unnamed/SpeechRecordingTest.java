package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.RecordTingJianActivity;
import com.evledex.asrsdk.utils.ast.FloatingViewHelp;
import com.google.gson.JsonObject;
import com.zhongyizhihui.dangjianyun.release.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A2 realtime transcription, A3 record then transcribe, A4 background recording. */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecordingTest extends SpeechStandIns.Recording {

    @Before
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a device starts the manifest's providers with the process, Robolectric when first asked for
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.zhongyizhihui.dangjianyun.release.asrsdk.fileprovider").close();
    }

    @After
    public void stop() throws Exception {
        AudioRecordController.Companion.getInstance().resetState();
        AudioRecordController.Companion.getInstance().setRecording(false);
        AppConfig3.useNewEngine = true;
        FloatingViewHelp.get().destroy(false);
        ActivityLifecycleRegistrar.registered = false;
        SingleActivityTracker.getInstance().startedCount = 0;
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

        // recording starts as the screen opens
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
        AudioRecordController recorder = AudioRecordController.Companion.getInstance();
        SpeechStandIns.await(() -> recorder.isStoreMode() && recorder.getElapsedSeconds() >= 1000);
        screen.findViewById(R.id.ivRecordSave).performClick();
        String name = recorder.getCurrentRecord().getAppFileId();
        screen.findViewById(R.id.ivRecordSave).performClick();
        SpeechStandIns.await(() -> AstMainActivity.class.getName().equals(nextActivity(screen)));

        // the server has the recording, ready for its conversion (A8)
        JsonObject record = standIns.rest.store.records.values().iterator().next();
        assertEquals(1, record.get("type").getAsInt());
        // the audio is kept in the cache folder, where the transcript screen finds it
        File audio = new File(StoragePaths.getCacheDir(), name);
        assertEquals(String.valueOf(audio.length()), record.get("fileSize").getAsString());
        assertTrue(audio.length() > 0);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingGoesOnInTheBackgroundBehindItsBubbleAndPausesForACall() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // the speech SDK's file provider, started with the app, follows the activities
        assertTrue(ActivityLifecycleRegistrar.registered);
        ActivityController<AstMainActivity> homeController = Robolectric.buildActivity(AstMainActivity.class).setup();
        AstMainActivity home = homeController.get();
        SpeechStandIns.await(() -> !AppConfig3.cnAppId.isEmpty());
        home.findViewById(R.id.realtime_view).performClick();
        ActivityController<RecordTingJianActivity> screenController =
                Robolectric.buildActivity(RecordTingJianActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        homeController.pause().stop();
        RecordTingJianActivity screen = screenController.get();
        AudioRecordController recorder = AudioRecordController.Companion.getInstance();
        SpeechStandIns.await(() -> recorder.isRealtimeMode() && recorder.getElapsedSeconds() >= 500);


        // leaving asks whether to go on in the background; going on closes the screen
        screen.onBackPressed();
        TipDialog exit = (TipDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否在后台继续录音？", exit.contentView.getText().toString());
        exit.confirmButton.performClick();
        assertTrue(screen.isFinishing());
        screenController.pause().stop().destroy();
        homeController.restart().start().resume();

        // the home shows the bubble and the ongoing recording; a call pauses it
        View bubble = FloatingViewHelp.get().floatWindow.getView();
        assertTrue(FloatingViewHelp.get().floatWindow.isShowing());
        assertEquals("录音中", ((TextView) bubble.findViewById(R.id.tv_text)).getText().toString());
        ShadowTelephonyManager phone = shadowOf(recorder.getTelephonyManager());
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        SpeechStandIns.await(() -> home.getTvRecordInfo().getText().toString().startsWith("已暂停"));
        assertEquals("已暂停", ((TextView) bubble.findViewById(R.id.tv_text)).getText().toString());

        // the bubble leads back to the recording
        bubble.performClick();
        assertEquals(RecordTingJianActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        recorder.finishRecording();
        SpeechStandIns.await(() -> standIns.rest.store.records.values().stream().anyMatch(r -> r.has("isTypeNResultLiveDto")));
    }

    private static String nextActivity(android.app.Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
