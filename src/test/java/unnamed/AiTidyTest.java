package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;

import com.chinamobile.qt.partybuidmeeting.LauncherActivity;
import com.evledex.asrsdk.ui.AstDispatchListActivity;
import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.AstResultActivity2;
import com.evledex.asrsdk.ui.ImportAudioDetailActivity;
import com.evledex.asrsdk.ui.dialog.AstDeleteConfirmDialog;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.google.gson.Gson;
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

/** AI tidying of a recording's and an imported file's transcript, from the home's AI规整 list to the tidied text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AiTidyTest extends SpeechStandIns.Started {

    @Before
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source reports a 2000 ms duration to the shadowed MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void stop() throws Exception {
        // Clears the static task manager after each test.
        ixbevio.AsrTaskManager.reset();
    }

    /** A record of the given type (1 recording, 2 imported audio) whose transcript is two spoken paragraphs. */
    private void spokenRecord(String id, int type, String name) throws Exception {
        DispatchTest.record(standIns, id, id + ".mp3").addProperty("type", type);
        standIns.rest.store.records.get(id).addProperty("voiceStatus", 1);
        standIns.rest.store.records.get(id).addProperty("voiceName", name);
        // Each pair is a word's text and its wp value; every record made here gets the same
        // transcript.
        DispatchTest.transcript(standIns, id, new String[][]{{"嗯，今天开会", "n"}, {"", "g"}, {"那个讨论预算，", "n"}});
    }

    /** Taps the record's row in the tidy list, confirms the tidy on the transcript screen and waits for its text. */
    private String tidy(AstDispatchListActivity list, String name, Class<? extends ImportAudioDetailActivity> screen)
            throws Exception {
        RecyclerView rows = list.findViewById(R.id.rvList);
        // Both records must be bound before the rows are searched by name.
        SpeechStandIns.await(() -> rows.getChildCount() == 2);
        // Every row whose text contains the name is tapped; the names used here each match one
        // row.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (SpeechStandIns.texts(rows.getChildAt(i)).contains(name)) {
                rows.getChildAt(i).findViewById(R.id.tv_dispatch).performClick();
            }
        }
        // The screen class depends on the record: the test below expects AstResultActivity2 for
        // the recording and ImportAudioDetailActivity for the imported file.
        ImportAudioDetailActivity detail = SpeechScreensTest.next(list, screen);
        // the record opens with the tidy asked for, in the tidy's own words: confirm it
        SpeechStandIns.await(() -> ShadowDialog.getLatestDialog() instanceof AiOrderDialog);
        // The texts are the dialog's views in order, each ended by a newline.
        assertEquals("文本规整\n大模型将去除口语词、理顺语句并分段，生成规整文本，确定开始吗？\n内容由大模型生成，仅供参考\n取消\n开始规整\n",
                SpeechStandIns.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_next).performClick();
        // The tidy is done once the tidy view exists, holds content and shows it.
        SpeechStandIns.await(() -> detail.aiOrderView != null && detail.aiOrderView.hasContent()
                && detail.aiOrderView.getContentLayout().isShown());
        return detail.aiOrderView.getContentText().getText().toString();
    }

    @Test
    public void transcriptsAreTidied() throws Exception {
        spokenRecord("r1", 1, "周会");
        spokenRecord("r2", 2, "例会");
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        launcher.findViewById(R.id.launcher_speech).performClick();
        AstMainActivity home = SpeechScreensTest.next(launcher, AstMainActivity.class);
        home.findViewById(R.id.llAiOrder).performClick();
        AstDispatchListActivity list = SpeechScreensTest.next(home, AstDispatchListActivity.class);

        // Both record types give the same tidied text because they share one transcript.
        assertEquals("今天开会。\n讨论预算。", tidy(list, "周会", AstResultActivity2.class));
        assertEquals("今天开会。\n讨论预算。", tidy(list, "例会", ImportAudioDetailActivity.class));
        // There is one request per tidy, in the order opened, each carrying the record id and its
        // type as sourceType.
        assertEquals("[{\"sourceId\":\"r1\",\"sourceType\":1}, {\"sourceId\":\"r2\",\"sourceType\":2}]",
                standIns.rest.aiTidy.requests.toString());
    }

    /** A record tidied before opens with its tidied text; asking again replaces it with a new tidy. */
    @Test
    public void tidiedRecordIsTidiedAgain() throws Exception {
        ImportAudioDetailActivity detail = openTidiedRecord();
        assertEquals("上次的规整。", detail.aiOrderView.getContent());
        // tvConfirm on the prompt asks for a new tidy, whose text replaces the earlier one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        SpeechStandIns.await(() -> "今天开会。\n讨论预算。".contentEquals(detail.aiOrderView.getContentText().getText())
                && detail.aiOrderView.getContentLayout().isShown());
    }

    /** The tidied text's Word export saves the file and shares nothing. */
    @Test
    public void tidiedTextIsSavedAsWord() throws Exception {
        ImportAudioDetailActivity detail = openTidiedRecord();
        // tvCancel keeps the earlier tidy, which is then exported.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        detail.findViewById(R.id.ivRightMore).performClick();
        detail.moreMenu.getContentView().findViewById(R.id.tv_export_text).performClick();
        // The export first picks the tidied text, then the Word format.
        RecordActionsTest.choose("规整文本");
        RecordActionsTest.choose("Word导出");
        java.io.File word = new java.io.File(detail.convertRecord.getAiWordFilePath(2));
        // The test waits both for the file on disk and for the loading dialog to close.
        SpeechStandIns.await(() -> word.exists() && !detail.loadingDialog.progressDialog.isShowing());
        // No started activity means that no share screen was opened.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Record "例会" tidied before, opened at its tidy, which asks whether to tidy again. */
    private ImportAudioDetailActivity openTidiedRecord() throws Exception {
        // The earlier tidy, with status 1 and one text, is attached to the record's voice detail
        // as textSortVo.
        spokenRecord("r2", 2, "例会");
        JsonObject earlier = new JsonObject();
        earlier.addProperty("status", 1);
        earlier.add("texts", new Gson().toJsonTree(new String[]{"上次的规整。"}));
        standIns.rest.store.voices.get("r2").add("textSortVo", earlier);
        LauncherActivity host = Robolectric.setupActivity(LauncherActivity.class);
        // Opens the record's tidy directly from a host activity, without going through the list.
        AstNavigation.openImportAudioOrder(host,
                new Gson().fromJson(standIns.rest.store.records.get("r2"), ConvertRecordEntity.class), 0, true);
        ImportAudioDetailActivity detail = SpeechScreensTest.next(host, ImportAudioDetailActivity.class);
        // This dialog is the prompt asking whether to tidy again.
        SpeechStandIns.await(() -> ShadowDialog.getLatestDialog() instanceof AstDeleteConfirmDialog);
        return detail;
    }
}
