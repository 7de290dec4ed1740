package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.qt.partybuidmeeting.LauncherActivity;
import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.AstResultActivity2;
import com.evledex.asrsdk.ui.ImportAudioDetailActivity;
import com.evledex.asrsdk.ui.RecordTingJianActivity;
import com.evledex.asrsdk.standin.SpeechServer;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Realtime transcription, record then transcribe, background recording. */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecordingTest extends SpeechStandIns.Recording {

    @Before
    public void start() throws Exception {
        // The grants come before any activity starts, so the recording screens find the microphone
        // and storage permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a device starts the manifest's providers with the process, Robolectric when first asked for
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.zhongyizhihui.dangjianyun.release.asrsdk.fileprovider").close();
        // the player reads six seconds from every recording it opens
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(6000, 0));
    }

    @After
    public void stop() throws Exception {
        // The recorder is a process-wide singleton, so its state and recording flag are reset
        // here; otherwise the next test would start from this test's recording.
        AudioRecordController.Companion.getInstance().resetState();
        AudioRecordController.Companion.getInstance().setRecording(false);
        // useNewEngine is static and set from the server's config, so it is put back to true.
        AppConfig3.useNewEngine = true;
        // A fresh UploadConfig undoes the 4 KB minimum chunk that the upload test sets on the
        // shared manager.
        FileUploadManager.InstanceHolder.getInstance().config = new com.evledex.asrsdk.bean.UploadConfig();
        FloatingViewHelp.get().destroy(false);
        // Both fields are static, and the background test asserts registered is true, so they are
        // cleared for the next test's application.
        ActivityLifecycleRegistrar.registered = false;
        SingleActivityTracker.getInstance().startedCount = 0;
    }

    /** The speech home, opened from the launcher's 你说我记. */
    private AstMainActivity home() throws Exception {
        // Clicking the launcher's tile checks that the tile starts the home; the home is then
        // built from that very intent, so it gets the tile's extras.
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        launcher.findViewById(R.id.launcher_speech).performClick();
        AstMainActivity home = Robolectric.buildActivity(AstMainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // the engine switch comes from the server's config
        SpeechStandIns.await(() -> !AppConfig3.cnAppId.isEmpty());
        return home;
    }

    /** The home's row of the record, once the server's list shows it with the given text. */
    private static View row(AstMainActivity home, String id, String text) throws Exception {
        // Waits for two things: the adapter holds the record id, and the rendered rows contain the
        // text. Data can reach the adapter before any row shows it. Only attached children are
        // scanned, so a row that is not laid out is not found and the AssertionError is thrown.
        RecyclerView rows = home.findViewById(R.id.rvMain);
        SpeechStandIns.await(() -> home.recordAdapter.getData().stream().anyMatch(r -> id.equals(r.getId()))
                && SpeechStandIns.texts(rows).contains(text));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (SpeechStandIns.texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void realtimeTranscriptionShowsLiveTextAndSavesTheRecordWhoseRowOpensItsTranscript() throws Exception {
        AstMainActivity home = home();
        home.findViewById(R.id.realtime_view).performClick();
        // The started intent is consumed here and reused to build the screen, so the screen sees
        // the recordType extra that the realtime tile set (0 here, 1 for the record tile).
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RecordTingJianActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("recordType", -1));
        RecordTingJianActivity screen = Robolectric.buildActivity(RecordTingJianActivity.class, next).setup().get();

        // recording starts as the screen opens
        SpeechStandIns.await(() -> SpeechStandIns.texts(screen.findViewById(R.id.rvContent)).contains("收到"));
        // Save is pressed only once the socket's live text has reached the list. The save is then
        // recognised by a stored record carrying isTypeNResultLiveDto.
        screen.findViewById(R.id.bt_save).performClick();
        SpeechStandIns.await(() -> standIns.rest.store.records.values().stream().anyMatch(r -> r.has("isTypeNResultLiveDto")));

        // Takes the first stored record as the one just saved.
        JsonObject record = standIns.rest.store.records.values().iterator().next();
        assertTrue(record.toString(), record.get("voiceName").getAsString().contains("实时转写"));
        // the home lists it as a realtime record with its text; its row opens the transcript
        String text = standIns.liveText(record.get("id").getAsString());
        // A second home is opened, so its list is fetched from the server after the save.
        AstMainActivity back = home();
        View row = row(back, record.get("id").getAsString(), text);
        assertTrue(SpeechStandIns.texts(row).contains("实时转写\n"));
        row.performClick();
        // next asserts the started activity's class before building it, so a row opening the wrong
        // screen fails here.
        AstResultActivity2 transcript = SpeechScreensTest.next(back, AstResultActivity2.class);
        SpeechStandIns.await(() -> SpeechStandIns.texts(transcript.findViewById(R.id.rv_content)).contains(text));
    }

    @Test
    public void recordingIsSavedThenUploadedAndTranscribed() throws Exception {
        AstMainActivity home = home();
        home.findViewById(R.id.audio_translate_view).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("recordType", -1));
        RecordTingJianActivity screen = Robolectric.buildActivity(RecordTingJianActivity.class, next).setup().get();
        // recording starts as the screen opens
        AudioRecordController recorder = AudioRecordController.Companion.getInstance();
        // Saving waits until the recorder is in store mode and getElapsedSeconds has reached 1000.
        SpeechStandIns.await(() -> recorder.isStoreMode() && recorder.getElapsedSeconds() >= 1000);
        // ivRecordSave is pressed twice in a row before the screen is expected to start the home
        // and toast 保存成功.
        screen.findViewById(R.id.ivRecordSave).performClick();
        screen.findViewById(R.id.ivRecordSave).performClick();
        // nextActivity only peeks, so this poll does not consume the started intent.
        SpeechStandIns.await(() -> AstMainActivity.class.getName().equals(nextActivity(screen)));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // fileSize is compared below with the local file's length, so the wait is for a record
        // that has it.
        SpeechStandIns.await(() -> standIns.rest.store.records.values().stream().anyMatch(r -> r.has("fileSize")));
        JsonObject record = standIns.rest.store.records.values().iterator().next();

        // its row opens it; the audio, found where the recording was kept, is uploaded and transcribed
        AstMainActivity back = home();
        View row = row(back, record.get("id").getAsString(), "还未完成转写");
        assertTrue(SpeechStandIns.texts(row).contains("录音转写\n"));
        row.performClick();
        ImportAudioDetailActivity detail = SpeechScreensTest.next(back, ImportAudioDetailActivity.class);
        // The detail screen's voiceFilePath points at where the recorder kept the audio. Its byte
        // length must equal the fileSize saved with the record.
        File audio = new File(detail.convertRecord.getVoiceFilePath());
        assertEquals(record.get("fileSize").getAsString(), String.valueOf(audio.length()));
        // in chunks of 4 KB, each sent once, with the progress shown at most 100%
        FileUploadManager.InstanceHolder.getInstance().config.setMinChunk(4096 / 1048576.0);
        // This is a thread-safe list, since the wrapped handler may run off the test thread while
        // the test reads the list.
        List<String> chunks = new CopyOnWriteArrayList<>();
        // The existing handler is kept and wrapped, so each chunk number is logged before the
        // upload still reaches the store.
        SpeechServer.Handler upload = standIns.rest.handler("cmmo-voice/file/uploadChunk");
        standIns.rest.register("cmmo-voice/file/uploadChunk", call -> {
            chunks.add(call.part("chunkFileNo"));
            return upload.handle(call);
        });
        List<Integer> shown = new ArrayList<>();
        detail.uploadHelper.mProgressTv.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
            // The text has % stripped and is parsed as an integer; a progress text that is not
            // numeric would throw here.
            public void onTextChanged(CharSequence text, int start, int before, int count) { shown.add(Integer.parseInt(text.toString().replace("%", ""))); }
            public void afterTextChanged(Editable text) { }
        });
        detail.findViewById(R.id.tvUploadCloudPrepare).performClick();
        // Starting the cloud upload opens a language chooser, and RecordActionsTest.choose picks
        // 中文 in it.
        RecordActionsTest.choose("中文");
        // Polls the record object fetched above until its voiceStatus is 1.
        SpeechStandIns.await(() -> record.has("voiceStatus") && record.get("voiceStatus").getAsInt() == 1);
        RecyclerView sections = detail.findViewById(R.id.rv_content);
        SpeechStandIns.await(() -> {
            // The list is measured and laid out at 1000x2000 on each poll, so sections that have
            // just arrived are bound to child views before texts reads them.
            sections.measure(0, 0);
            sections.layout(0, 0, 1000, 2000);
            return SpeechStandIns.texts(sections).contains("收到");
        });
        // The stored file's key is the record's path with the server base removed. Its bytes must
        // match the local audio exactly.
        assertTrue(Arrays.equals(Files.readAllBytes(audio.toPath()),
                standIns.rest.store.files.get(record.get("path").getAsString().replace(standIns.rest.base, ""))));
        // The expected chunk numbers run from 1 to ceil(length/4096), in order. A 10000-byte file,
        // for example, gives 1, 2, 3. A repeated or missing chunk breaks the equality.
        assertEquals(IntStream.rangeClosed(1, (int) Math.ceil(audio.length() / 4096.0)).mapToObj(String::valueOf).collect(Collectors.toList()), chunks);
        // More than one value shows that progress was reported during the upload, and no value may
        // exceed 100.
        assertTrue(shown.toString(), shown.size() > 1 && Collections.max(shown) <= 100);
    }

    @Test
    public void recordingGoesOnInTheBackgroundBehindItsBubbleAndPausesForACall() throws Exception {
        // Overlay permission is granted, so the floating bubble can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        // the speech SDK's file provider, started with the app, follows the activities
        assertTrue(ActivityLifecycleRegistrar.registered);
        // The home is built with a controller kept in a variable, so it can later be stopped and
        // brought back through its lifecycle.
        ActivityController<AstMainActivity> homeController = Robolectric.buildActivity(AstMainActivity.class).setup();
        AstMainActivity home = homeController.get();
        SpeechStandIns.await(() -> !AppConfig3.cnAppId.isEmpty());
        home.findViewById(R.id.realtime_view).performClick();
        ActivityController<RecordTingJianActivity> screenController =
                Robolectric.buildActivity(RecordTingJianActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The home is paused and stopped, as it would be when the recording screen covers it, so
        // the later restart is a real return.
        homeController.pause().stop();
        RecordTingJianActivity screen = screenController.get();
        AudioRecordController recorder = AudioRecordController.Companion.getInstance();
        SpeechStandIns.await(() -> recorder.isRealtimeMode() && recorder.getElapsedSeconds() >= 500);


        // leaving asks whether to go on in the background; going on closes the screen
        screen.onBackPressed();
        // Pressing back shows a TipDialog. Its text is read from contentView, and confirming it
        // must finish the screen.
        TipDialog exit = (TipDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否在后台继续录音？", exit.contentView.getText().toString());
        exit.confirmButton.performClick();
        assertTrue(screen.isFinishing());
        // The finished screen is destroyed before the home restarts, starts and resumes, the order
        // in which a device would run these callbacks.
        screenController.pause().stop().destroy();
        homeController.restart().start().resume();

        // the home shows the bubble and the ongoing recording; a call pauses it
        View bubble = FloatingViewHelp.get().floatWindow.getView();
        assertTrue(FloatingViewHelp.get().floatWindow.isShowing());
        assertEquals("录音中", ((TextView) bubble.findViewById(R.id.tv_text)).getText().toString());
        // The recorder's TelephonyManager is shadowed; setCallState makes the shadow notify its
        // registered call-state listeners.
        ShadowTelephonyManager phone = shadowOf(recorder.getTelephonyManager());
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // The home's info text turning to 已暂停 is awaited first; the bubble's label is then
        // expected to agree.
        SpeechStandIns.await(() -> home.getTvRecordInfo().getText().toString().startsWith("已暂停"));
        assertEquals("已暂停", ((TextView) bubble.findViewById(R.id.tv_text)).getText().toString());

        // the bubble leads back to the recording
        bubble.performClick();
        // The bubble starts the screen through the application rather than the home, so the intent
        // is read from the application's shadow.
        assertEquals(RecordTingJianActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The call ends and finishRecording is called. The await confirms the realtime record
        // reaches the store before stop resets the recorder.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        recorder.finishRecording();
        SpeechStandIns.await(() -> standIns.rest.store.records.values().stream().anyMatch(r -> r.has("isTypeNResultLiveDto")));
    }

    /**
     * Peeks without consuming, so it can be polled repeatedly; it returns null until something is
     * started.
     */
    private static String nextActivity(android.app.Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
