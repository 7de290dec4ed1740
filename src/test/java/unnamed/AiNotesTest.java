package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chinamobile.qt.partybuidmeeting.LauncherActivity;
import com.evledex.asrsdk.R;
import com.evledex.asrsdk.ui.AstDispatchListActivity;
import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.AstResultActivity2;
import com.evledex.asrsdk.ui.aiprocess.AstAiContentEditActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** AI minutes of a recording, from the home's AI纪要 list to minutes edited and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AiNotesTest extends SpeechStandIns.Started {

    @Before
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source reports a 2000 ms duration to the shadowed MediaPlayer.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        String[] names = {"全文概要", "章节概览", "讲话总结"};
        for (int i = 0; i < names.length; i++) {
            JsonObject template = new JsonObject();
            template.addProperty("templateCode", i + 1);
            template.addProperty("templateName", names[i]);
            // Template codes run 1 to 3; the first two get status 0 and the third gets status 1.
            // Tapping that third one below draws a toast instead of selecting it.
            template.addProperty("templateStatus", i < 2 ? 0 : 1);
            standIns.rest.aiNotes.templates.add(template);
        }
    }

    @Test
    public void minutesAreMadeWithTheChosenTemplateAndEdited() throws Exception {
        // Gives an id of up to seven characters starting with 9, varying from run to run because
        // it takes the clock's nanoseconds modulo 1000000.
        String id = "9" + System.nanoTime() % 1000000;
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("appFileID", "file" + id);
        record.addProperty("voiceName", "会议" + id);
        record.addProperty("type", 1);
        record.addProperty("voiceStatus", 1);
        record.addProperty("content", "今天开会。明天休息。");
        standIns.rest.store.records.put(id, record);
        JsonArray words = new JsonArray();
        String[] texts = {"今天开会。", "明天休息。"};
        for (int i = 0; i < texts.length; i++) {
            JsonObject word = new JsonObject();
            word.addProperty("content", texts[i]);
            // Word timings in ms: the first word spans 0 to 900 and the second 1000 to 1900,
            // within the 2000 ms the media player reports.
            word.addProperty("bg", i * 1000);
            word.addProperty("ed", i * 1000 + 900);
            word.addProperty("wp", "n");
            words.add(word);
        }
        // The voice detail is a copy of the record plus its word list, so adding resultDtoList
        // leaves the stored record without it.
        JsonObject voice = record.deepCopy();
        voice.add("resultDtoList", words);
        standIns.rest.store.voices.put(id, voice);

        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        launcher.findViewById(com.zhongyizhihui.dangjianyun.release.R.id.launcher_speech).performClick();
        AstMainActivity home = SpeechScreensTest.next(launcher, AstMainActivity.class);
        home.findViewById(R.id.llAiNote).performClick();
        AstDispatchListActivity list = SpeechScreensTest.next(home, AstDispatchListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvList);
        // Rows are bound asynchronously, so the test waits until the first row's action view
        // exists before tapping it.
        SpeechStandIns.await(() -> rows.findViewById(R.id.tv_dispatch) != null);
        rows.findViewById(R.id.tv_dispatch).performClick();
        AstResultActivity2 detail = SpeechScreensTest.next(list, AstResultActivity2.class);

        // the templates offered: the third is not available yet, the second is chosen
        SpeechStandIns.await(() -> ShadowDialog.getLatestDialog() instanceof NoteTemplateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView templates = dialog.findViewById(R.id.rvNoteTemplates);
        SpeechStandIns.await(() -> templates.getChildCount() == 3);
        // Index 2 is the third template, the one with status 1.
        templates.getChildAt(2).performClick();
        assertEquals("功能开发中，敬请期待", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Index 1 is the second template, code 2, which the minutes request carries as
        // summaryType.
        templates.getChildAt(1).performClick();
        dialog.findViewById(R.id.tvConfirm).performClick();
        SpeechStandIns.await(() -> standIns.rest.aiNotes.requests.size() == 1);
        assertEquals(2, standIns.rest.aiNotes.requests.get(0).get("summaryType").getAsInt());

        SpeechStandIns.await(() -> detail.notesView != null);
        // half way at the first status query, done at the next
        com.evledex.asrsdk.ui.aiprocess.note.IntelligenceNotesProgressView progress = detail.notesView.findViewById(R.id.progressView);
        SpeechStandIns.await(() -> progress.isShown() && progress.progress == 50);
        TextView minutes = detail.notesView.findViewById(R.id.tvNotesContent);
        // The expected minutes are the chosen template's name followed by each transcript sentence
        // on its own line.
        SpeechStandIns.await(() -> minutes.isShown() && "章节概览\n今天开会。\n明天休息。".contentEquals(minutes.getText()));

        detail.notesView.findViewById(R.id.llNoteEdit).performClick();
        AstAiContentEditActivity editor = SpeechScreensTest.next(detail, AstAiContentEditActivity.class);
        TextView content = editor.findViewById(R.id.etContent);
        assertEquals("章节概览\n今天开会。\n明天休息。", content.getText().toString());
        // The edit replaces the two sentences with one.
        content.setText("章节概览\n今天开会，讨论预算。");
        editor.findViewById(R.id.tvSave).performClick();
        SpeechStandIns.await(() -> editor.isFinishing());
        assertEquals("[\"章节概览\",\"今天开会，讨论预算。\"]", standIns.rest.aiNotes.minutes.get(id).get(2).get("texts").toString());
        // The detail screen's minutes then follow the saved edit.
        SpeechStandIns.await(() -> "章节概览\n今天开会，讨论预算。".contentEquals(minutes.getText()));
    }
}
