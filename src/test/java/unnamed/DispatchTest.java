/*
 * Drives the proofreading dispatch flow end to end under Robolectric. The helpers seed
 * standIns.rest with a recording record, its transcript words and address-book contacts, and write
 * the audio (and, in the first test, a wave file) to local storage. Each test opens
 * AstDispatchListActivity, clicks the row's dispatch button and builds AstDispatchActivity from
 * the intent that click started. It then taps through the screen's steps, asserting the screen's
 * state field along the way. The finished request lands in standIns.rest.screens.dispatches keyed
 * by record id, where the tests check how paragraphs were split among colleagues and which files
 * were uploaded.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evledex.asrsdk.ui.AstDispatchListActivity;
import com.evledex.asrsdk.ui.dialog.AstDispatchActivity;
import com.google.gson.JsonObject;
import com.zhongyizhihui.dangjianyun.release.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Proofreading dispatch, from the dispatch list to the request that the stand-in receives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DispatchTest extends SpeechStandIns.Started {

    @Before
    public void start() throws Exception {
        // Both storage permissions are granted on the application before each test, ahead of any
        // activity being built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() throws Exception {
        // The dispatch map is reached through a static call, so it is shared between tests;
        // clearing it after each one keeps one test's dispatch out of the next.
        DispatchManager.getDispatchMap().clear();
    }

    /**
     * Puts a finished recording record under id in the server store and writes its audio file
     * locally; returns the record so a caller can adjust it, as the second test does with
     * voiceTime.
     */
    static JsonObject record(SpeechStandIns standIns, String id, String appFileId) throws Exception {
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("appFileID", appFileId);
        record.addProperty("voiceName", "周会");
        record.addProperty("type", 1);
        record.addProperty("voiceStatus", 3);
        record.addProperty("voiceTime", 8000);
        record.addProperty("content", "今天开会。讨论预算。");
        standIns.rest.store.records.put(id, record);
        // Writes 4096 zero bytes named after appFileId into the audio directory; the first test
        // later checks that the uploaded audio has exactly this length.
        try (FileOutputStream out = new FileOutputStream(new File(StoragePaths.getAudioDir(), appFileId))) {
            out.write(new byte[4096]);
        }
        return record;
    }

    /** A transcript of two paragraphs for the record, as the server keeps it. */
    static void transcript(SpeechStandIns standIns, String id) {
        // Three words: the empty one marked "g" sits between the two marked "n", and the dispatch
        // screen is expected to show two paragraphs from them.
        transcript(standIns, id, new String[][]{{"今天开会。", "n"}, {"", "g"}, {"讨论预算。", "n"}});
    }

    /** A stored transcript of the given words (content, paragraph mark), three seconds each. */
    static void transcript(SpeechStandIns standIns, String id, String[][] entries) {
        com.google.gson.JsonArray words = new com.google.gson.JsonArray();
        for (int i = 0; i < entries.length; i++) {
            JsonObject word = new JsonObject();
            word.addProperty("content", entries[i][0]);
            // Word i spans 3000·i to 3000·i + 3000 ms, so index 2 runs from 6000 to 9000.
            word.addProperty("bg", i * 3000);
            word.addProperty("ed", i * 3000 + 3000);
            word.addProperty("wb", 0);
            word.addProperty("we", 300);
            word.addProperty("wp", entries[i][1]);
            words.add(word);
        }
        JsonObject voice = new JsonObject();
        voice.addProperty("id", id);
        voice.add("resultDtoList", words);
        standIns.rest.store.voices.put(id, voice);
    }

    static void contact(SpeechStandIns standIns, String id, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("userName", name);
        // The smapUid is the id with a "u" prefix, so "s1" becomes "us1".
        user.addProperty("smapUid", "u" + id);
        user.addProperty("deptName", "办公室");
        standIns.rest.screens.contacts.add(user);
    }

    @Test
    public void recordingMadeInTheAppIsDispatchedWithItsWave() throws Exception {
        record(standIns, "r1", "a1.mp3");
        // the recorder's waveform levels beside its audio
        byte[] wave = {3, 9, 27, 81, 27, 9, 3};
        // The wave file is named after the audio file plus ".wave", here a1.mp3.wave, and its
        // seven bytes are compared byte for byte with the upload at the end.
        Files.write(new File(StoragePaths.getWaveDir(), "a1.mp3.wave").toPath(), wave);
        transcript(standIns, "r1");
        contact(standIns, "s1", "张三");
        contact(standIns, "s2", "李四");
        // The list is opened with extra type 1, the same value as the record's type field.
        AstDispatchListActivity list = Robolectric.buildActivity(AstDispatchListActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvList);
        // The row is bound only after the list has loaded, so the test polls for its button before
        // clicking.
        SpeechStandIns.await(() -> rv.findViewById(R.id.tv_dispatch) != null);
        // the row's dispatch button (hidden while no login is required, as on the home screen)
        rv.findViewById(R.id.tv_dispatch).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The click must have targeted AstDispatchActivity; the same intent is then used to build
        // it.
        assertEquals(AstDispatchActivity.class.getName(), next.getComponent().getClassName());
        AstDispatchActivity dispatch = Robolectric.buildActivity(AstDispatchActivity.class, next).setup().get();
        // Two paragraphs follow from the transcript's single "g" break; the state values asserted
        // from here on (12, 0, 7, 8, 1, 6, then 3) pin the screen's step sequence.
        SpeechStandIns.await(() -> dispatch.paragraphs.size() == 2);
        assertEquals(12, dispatch.state);
        // the guide's 开始使用 shows below the guide
        assertTrue(dispatch.customMemberText.isShown());
        dispatch.customMemberText.performClick();
        assertEquals(0, dispatch.state);
        // the address book: pick both colleagues
        dispatch.mainPageView.combinationAdapter.headerLayout.getChildAt(0).performClick();
        assertEquals(7, dispatch.state);
        RecyclerView users = dispatch.findViewById(R.id.rv_user);
        // Both contacts must be bound as rows before they can be clicked.
        SpeechStandIns.await(() -> users.getChildCount() == 2);
        users.getChildAt(0).performClick();
        users.getChildAt(1).performClick();
        dispatch.nextStepText.performClick();
        assertEquals(8, dispatch.state);
        dispatch.nextStepText.performClick();
        assertEquals(1, dispatch.state);
        // The split step's adapter holds two entries here, one per paragraph of r1.
        assertEquals(2, dispatch.splitSectionAdapter.getData().size());
        dispatch.nextStepText.performClick();
        assertEquals(6, dispatch.state);
        dispatch.nextStepText.performClick();
        // The last tap submits; state 3 is reached asynchronously, so it is awaited rather than
        // asserted.
        SpeechStandIns.await(() -> dispatch.state == 3);
        // detals holds one entry per colleague; the first paragraph of the first entry carries the
        // ids of the uploaded audio and wave files.
        JsonObject request = standIns.rest.screens.dispatches.get("r1");
        assertEquals(2, request.getAsJsonArray("detals").size());
        JsonObject paragraph = request.getAsJsonArray("detals").get(0).getAsJsonObject().getAsJsonArray("paragraph").get(0)
                .getAsJsonObject();
        assertEquals(4096, standIns.rest.store.files.get("mdc/" + paragraph.get("mdcId").getAsString()).length);
        assertArrayEquals(wave, standIns.rest.store.files.get("mdc/" + paragraph.get("waveFileId").getAsString()));
    }

    @Test
    public void fourColleaguesShareOneLongAndFourShortParagraphs() throws Exception {
        // The record claims 60000 ms while its nine words end at 8 × 3000 + 3000 = 27000 ms, so
        // the stopTime check below passes only if the last paragraph is stretched to voiceTime.
        record(standIns, "r2", "a2.mp3").addProperty("voiceTime", 60000);
        // Five "n" words separated by four "g" marks give five paragraphs: one long sentence and
        // four short ones.
        transcript(standIns, "r2", new String[][]{{"今天开会讨论预算和人员安排以及下个季度的工作计划还有年底的总结材料准备。", "n"},
                {"", "g"}, {"好的", "n"}, {"", "g"}, {"同意", "n"}, {"", "g"}, {"可以", "n"}, {"", "g"}, {"散会", "n"}});
        for (int i = 1; i <= 4; i++) {
            contact(standIns, "s" + i, "同事" + i);
        }
        AstDispatchListActivity list = Robolectric.buildActivity(AstDispatchListActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvList);
        SpeechStandIns.await(() -> rv.findViewById(R.id.tv_dispatch) != null);
        rv.findViewById(R.id.tv_dispatch).performClick();
        AstDispatchActivity dispatch = Robolectric.buildActivity(AstDispatchActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        SpeechStandIns.await(() -> dispatch.paragraphs.size() == 5);
        dispatch.customMemberText.performClick();
        dispatch.mainPageView.combinationAdapter.headerLayout.getChildAt(0).performClick();
        RecyclerView users = dispatch.findViewById(R.id.rv_user);
        // All four contacts must be bound as rows before each is clicked.
        SpeechStandIns.await(() -> users.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            users.getChildAt(i).performClick();
        }
        dispatch.nextStepText.performClick();
        // the second colleague takes the four short paragraphs: the third and fourth get none
        dispatch.nextStepText.performClick();
        assertEquals(1, dispatch.state);
        dispatch.nextStepText.performClick();
        dispatch.nextStepText.performClick();
        SpeechStandIns.await(() -> dispatch.state == 3);
        JsonObject request = standIns.rest.screens.dispatches.get("r2");
        // Of the four colleagues, two receive paragraphs, so notEdit holds the other two.
        assertEquals(2, request.getAsJsonArray("notEdit").size());
        // Index 1 of detals is the second colleague, who holds the four short paragraphs.
        com.google.gson.JsonArray last = request.getAsJsonArray("detals").get(1).getAsJsonObject().getAsJsonArray("paragraph");
        // the last paragraph handed out runs to the end of the audio
        assertEquals(60000, last.get(last.size() - 1).getAsJsonObject().get("stopTime").getAsInt());
    }
}
