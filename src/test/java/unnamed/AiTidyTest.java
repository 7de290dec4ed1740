package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evledex.asrsdk.ui.AstDispatchListActivity;
import com.evledex.asrsdk.ui.ImportAudioDetailActivity;
import com.evledex.asrsdk.ui.dialog.AstDeleteConfirmDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A13: AI tidying of a transcript, from the tidy list to the tidied text on the transcript screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AiTidyTest {
    private SpeechStandIns standIns;

    @Before
    public void start() throws Exception {
        standIns = new SpeechStandIns();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void stop() throws Exception {
        standIns.stop();
    }

    /** A transcript of two spoken paragraphs, with filler words. */
    static void spokenTranscript(SpeechStandIns standIns, String id) {
        com.google.gson.JsonArray words = new com.google.gson.JsonArray();
        String[][] entries = {{"嗯，今天开会", "n"}, {"", "g"}, {"那个讨论预算，", "n"}};
        for (int i = 0; i < entries.length; i++) {
            JsonObject word = new JsonObject();
            word.addProperty("content", entries[i][0]);
            word.addProperty("bg", i * 3000);
            word.addProperty("ed", i * 3000 + 3000);
            word.addProperty("wp", entries[i][1]);
            words.add(word);
        }
        JsonObject voice = new JsonObject();
        voice.addProperty("id", id);
        voice.add("resultDtoList", words);
        standIns.rest.store.voices.put(id, voice);
    }

    @Test
    public void importedTranscriptIsTidied() throws Exception {
        JsonObject record = DispatchTest.record(standIns, "r2", "a2.mp3");
        record.addProperty("type", 2);
        record.addProperty("voiceStatus", 1);
        spokenTranscript(standIns, "r2");
        AstDispatchListActivity list = Robolectric.buildActivity(AstDispatchListActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvList);
        SpeechStandIns.await(() -> rv.findViewById(R.id.tv_dispatch) != null);
        rv.findViewById(R.id.tv_dispatch).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ImportAudioDetailActivity.class.getName(), next.getComponent().getClassName());
        ImportAudioDetailActivity detail = Robolectric.buildActivity(ImportAudioDetailActivity.class, next).setup().get();
        // the record opens with the tidy asked for: confirm it
        SpeechStandIns.await(() -> ShadowDialog.getLatestDialog() instanceof AstDeleteConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        SpeechStandIns.await(() -> detail.aiOrderView != null && detail.aiOrderView.hasContent()
                && detail.aiOrderView.getContentLayout().isShown());
        JsonObject request = standIns.rest.aiTidy.requests.get(0);
        assertEquals("r2", request.get("sourceId").getAsString());
        assertEquals(2, request.get("sourceType").getAsInt());
        assertEquals("今天开会。\n讨论预算。", detail.aiOrderView.getContentText().getText().toString());
    }
}
