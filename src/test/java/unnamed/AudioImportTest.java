package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.audiopicker.ui.LocalAudioFilePickerImportGuideActivity;
import com.evledex.asrsdk.ui.audiopicker.ui.browser.LocalAudioBrowserActivity;
import com.evledex.asrsdk.ui.audiopicker.ui.picker.LocalAudioFilePickerActivity;
import com.evledex.asrsdk.standin.SpeechServer;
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
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ixbevio.AsrTaskManager;

/** Import a local audio file (from the picker or the "my files" browser), import audio shared from another app. */
@RunWith(RobolectricTestRunner.class)
public class AudioImportTest extends SpeechStandIns.Started {
    /** One and a half seconds of silence. */
    private final byte[] audio = SpeechEngineTest.wav(new byte[48000]);
    private final AtomicInteger homeLists = new AtomicInteger();
    private final List<ActivityController<AstMainActivity>> homes = new ArrayList<>();

    @Before
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the stand-in numbers its upload tasks afresh, so a task left by another class would look like a duplicate;
        // a conversion left by another class would be uploaded first, for a record no longer on the device
        stop();
        // screens left open by other classes would refresh the home list (and the records kept on the
        // device) on this class's events: they get a fresh event bus without them
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        for (String path : new String[]{"cmmo-voice/voice/recent", "cmmo-voice/voice/going"}) {
            SpeechServer.Handler list = standIns.rest.handler(path);
            standIns.rest.register(path, call -> {
                Object answer = list.handle(call);
                homeLists.incrementAndGet();
                return answer;
            });
        }
    }

    @After
    public void stop() throws Exception {
        for (ActivityController<AstMainActivity> home : homes) {
            home.pause().stop().destroy();
        }
        ConvertManager.INSTANCE.getPendingTasks().clear();
        ConvertManager.INSTANCE.getFinishedTasks().clear();
        AsrTaskManager.reset();
        FileUploadManager.InstanceHolder.getInstance().tasks.clear();
    }

    private File audioFile(String dir, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), audio);
        return file;
    }

    /**
     * Opens the home and lets its first list refresh finish: it replaces the recent records kept on the
     * device with the server's list, which would drop a record imported while it runs.
     */
    private AstMainActivity openHome(Intent intent) throws Exception {
        ActivityController<AstMainActivity> home = Robolectric.buildActivity(AstMainActivity.class, intent).setup();
        homes.add(home);
        SpeechStandIns.await(() -> homeLists.get() >= 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return home.get();
    }

    /** Confirms the import prompt, then waits for the server's import record and its uploaded audio. */
    private JsonObject confirmAndAwaitUpload(String prompt) throws Exception {
        TipDialog confirm = (TipDialog) ShadowDialog.getLatestDialog();
        assertEquals(prompt, confirm.contentView.getText().toString());
        confirm.confirmButton.performClick();
        SpeechStandIns.await(() -> standIns.rest.store.files.values().stream().anyMatch(f -> Arrays.equals(audio, f)));
        JsonObject record = standIns.rest.store.records.values().iterator().next();
        assertEquals("1", record.get("fileType").getAsString());
        return record;
    }

    @Test
    public void localAudioIsPickedImportedAndUploaded() throws Exception {
        audioFile("Download", "周会.mp3");
        AstMainActivity home = openHome(null);
        home.findViewById(R.id.audio_import_view).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LocalAudioFilePickerImportGuideActivity.class.getName(), next.getComponent().getClassName());
        LocalAudioFilePickerImportGuideActivity guide = Robolectric.buildActivity(LocalAudioFilePickerImportGuideActivity.class, next).setup().get();
        // the guide's entries show their words and take up room to be tapped
        View local = guide.findViewById(R.id.llImportLocalAudio);
        assertEquals("导入本地音频\n", SpeechStandIns.texts(local));
        assertEquals("从其他应用导入\n", SpeechStandIns.texts(guide.findViewById(R.id.llImportAudioFormOtherApp)));
        assertTrue(local.getHeight() > 0);
        local.performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LocalAudioFilePickerActivity.class.getName(), next.getComponent().getClassName());
        LocalAudioFilePickerActivity picker = Robolectric.buildActivity(LocalAudioFilePickerActivity.class, next).setup().get();

        RecyclerView list = picker.findViewById(R.id.rvAudioList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, picker.audioFiles.size());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        JsonObject record = confirmAndAwaitUpload("您确定要导入“周会.mp3”这个音频吗？");
        assertEquals("周会", record.get("voiceName").getAsString());
        SpeechStandIns.await(picker::isFinishing);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void myFilesBrowserOpensAFolderAndImportsItsAudio() throws Exception {
        audioFile("Download", "周会.mp3");
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1000, 1000, 1000);
        LocalAudioFilePickerActivity picker = Robolectric.buildActivity(LocalAudioFilePickerActivity.class).setup().get();
        picker.findViewById(R.id.tvBrowse).performClick();
        LocalAudioBrowserActivity browser = Robolectric.buildActivity(LocalAudioBrowserActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        row(browser, "Download").findViewById(R.id.root).performClick();
        row(browser, "周会.mp3").findViewById(R.id.root).performClick();
        assertEquals("周会", confirmAndAwaitUpload("您确定要导入“周会.mp3”这个音频吗？").get("voiceName").getAsString());
    }

    private static View row(LocalAudioBrowserActivity browser, String text) {
        RecyclerView rows = browser.findViewById(R.id.rvFolder);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (SpeechStandIns.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void audioSharedFromAnotherAppIsImported() throws Exception {
        File file = audioFile("Music", "访谈.wav");
        Intent shared = new Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        openHome(shared);
        JsonObject record = confirmAndAwaitUpload("您确定要导入“访谈.wav”这个音频吗？");
        assertEquals("访谈", record.get("voiceName").getAsString());
        // the list reads the duration in milliseconds
        assertEquals(1500, record.get("voiceTime").getAsLong());
    }
}
