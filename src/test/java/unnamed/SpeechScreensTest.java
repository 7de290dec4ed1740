/*
 * Exercises the speech SDK's screens other than the recording screens: quick voice notes, the
 * record list with its search, filter, selection and bulk delete, rename, the search screen,
 * transcript detail screens with editing and keypoints, and helpers such as the replace list and
 * keypoint range subtraction. Most tests seed the fake REST store of SpeechStandIns.Started
 * through record and start a screen from a launcher activity. They then use next to assert and
 * build whichever activity was started. find and row locate views by shown text or by record id.
 * start grants permissions and fixes the player's media length before each test, and stop resets
 * SdkBridge and the static registration flag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.ui.AstMainActivity;
import com.evledex.asrsdk.ui.voicequickinput.VoiceQuickInputActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** The speech screens opened from the speech home. */
@RunWith(RobolectricTestRunner.class)
public class SpeechScreensTest extends SpeechStandIns.Started {

    @Before
    public void start() throws Exception {
        // Permissions are granted on the application before any screen is built, so dictation and
        // file access find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // six seconds of audio for every recording the player opens
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(6000, 0));
    }

    @After
    public void stop() throws Exception {
        // SdkBridge.reset runs after each test, together with clearing the static registered flag,
        // so the next test's application starts from them afresh.
        SdkBridge.reset();
        // the speech SDK's start registered with this test's application only
        ActivityLifecycleRegistrar.registered = false;
    }

    /**
     * Consumes the next intent that from started, fails if its class is not type, and builds that
     * activity through setup, so it is created, started and resumed. If nothing was started the
     * intent is null and this throws a NullPointerException, not an assertion failure.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Sends a down and an up event at (5,5) with the same timestamp. Views that react to touch
     * events, not only to click listeners, receive a press that is released at once.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The shorthand tile opens the note; a tap dictates into it, back saves it at the server. */
    @Test
    public void voiceShorthandDictatesAndSaves() throws Exception {
        // The fake microphone fills at most 640 bytes per read, rounded down to an even count. For
        // each 16-bit sample it writes only the high byte, alternating 0x10 and -0x10. It then
        // sleeps count*1000/32000 ms, so 640 bytes takes 20 ms and data arrives at 32000 bytes per
        // second. If the sleep is interrupted, the read returns 0 bytes.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                int count = Math.min(size, 640) & ~1;
                for (int i = 0; i < count; i += 2) {
                    buffer[offset + i + 1] = (byte) (i % 4 == 0 ? 0x10 : -0x10);
                }
                try {
                    Thread.sleep(count * 1000L / 32000);
                } catch (InterruptedException e) {
                    return 0;
                }
                return count;
            }
        });
        Activity host = Robolectric.buildActivity(com.chinamobile.qt.partybuidmeeting.LauncherActivity.class).setup().get();
        VoiceQuickInputActivity.Companion.start(host, null);
        VoiceQuickInputActivity quick = next(host, VoiceQuickInputActivity.class);
        // Dictation is only tried after the server's config has set cnAppId.
        SpeechStandIns.await(() -> !AppConfig3.cnAppId.isEmpty());

        tap(quick.findViewById(R.id.llInput));
        SpeechStandIns.await(() -> standIns.socket.audioBytes >= 32000);
        quick.findViewById(R.id.rl_recording).performClick();
        TextView content = quick.findViewById(R.id.etContent);
        // The test waits until etContent ends with 。 and only then presses back, which should save
        // the note.
        SpeechStandIns.await(() -> content.getText().toString().endsWith("。"));
        quick.onBackPressed();
        SpeechStandIns.await(() -> quick.isFinishing());
        com.google.gson.JsonObject note = standIns.rest.store.records.values().iterator().next();
        // The saved note must carry type 3, the exact text shown in etContent, and lan 1.
        assertEquals(3, note.get("type").getAsInt());
        assertEquals(content.getText().toString(), note.get("content").getAsString());
        assertEquals(1, note.get("lan").getAsInt());
    }

    /** A new note left untouched closes on back with nothing saved; in hold mode a press let go early records nothing. */
    @Test
    public void untouchedNoteSavesNothingAndShortHoldRecordsNothing() throws Exception {
        Activity host = Robolectric.buildActivity(com.chinamobile.qt.partybuidmeeting.LauncherActivity.class).setup().get();
        VoiceQuickInputActivity.Companion.start(host, null);
        VoiceQuickInputActivity quick = next(host, VoiceQuickInputActivity.class);
        SpeechStandIns.await(() -> !AppConfig3.cnAppId.isEmpty());

        // ivSwitch is clicked before the tap; the tap's down and up then come at the same instant.
        quick.findViewById(R.id.ivSwitch).performClick();
        tap(quick.findViewById(R.id.llInput));
        // Main looper time advances 50 ms per round over 20 rounds, 1 s in all. The short real
        // sleeps give background threads time, after which no recording may be running.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(!quick.presenter.getRecording());

        quick.onBackPressed();
        SpeechStandIns.await(() -> quick.isFinishing());
        // Backing out of the untouched note must leave the store empty.
        assertTrue(standIns.rest.store.records.isEmpty());
    }

    /** All records, filtered by type, searched, then a tapped row selected and deleted in bulk at the server. */
    @Test
    public void allRecordsFilterSearchAndBulkDelete() throws Exception {
        // Three records of types 1, 2 and 3 are seeded; only the first two are kept for later
        // checks.
        com.evledex.asrsdk.bean.ast.ConvertRecordEntity live = record(1, "实时");
        com.evledex.asrsdk.bean.ast.ConvertRecordEntity recorded = record(2, "录音");
        record(3, "速记");
        Activity host = Robolectric.buildActivity(com.chinamobile.qt.partybuidmeeting.LauncherActivity.class).setup().get();
        com.evledex.asrsdk.ui.VoiceListActivity.Companion.start(host);
        com.evledex.asrsdk.ui.VoiceListActivity list = next(host, com.evledex.asrsdk.ui.VoiceListActivity.class);
        SpeechStandIns.await(() -> list.recordAdapter.getData().size() == 3);
        TextView search = list.findViewById(R.id.etSearch);
        // Searching by the recorded entry's voiceName narrows the list to that one record. The
        // search is then cleared, so the filter starts from all three.
        search.setText(recorded.getVoiceName());
        SpeechStandIns.await(() -> list.recordAdapter.getData().size() == 1);
        assertEquals(recorded.getId(), list.recordAdapter.getData().get(0).getId());
        search.setText("");

        list.findViewById(R.id.ivRightScreening).performClick();
        // The filter menu is a popup window, so it is fetched from the application shadow's latest
        // popup.
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the premium check stays in force: no fine-alignment filter for this user
        assertEquals(View.GONE, filters.findViewById(R.id.rl_fine_alignment_tasks).getVisibility());
        filters.findViewById(R.id.rl_real_time_transfer).performClick();
        SpeechStandIns.await(() -> list.recordAdapter.getData().size() == 1);
        assertEquals(live.getId(), list.recordAdapter.getData().get(0).getId());

        list.findViewById(R.id.ivSelectMode).performClick();
        // Main looper time is advanced 100 ms after entering select mode, before a row is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        row(list, live).performClick();
        // One click in select mode selects the row, shown as 已选择1项.
        assertEquals("已选择1项", ((TextView) list.findViewById(R.id.tvAlreadySelectedCount)).getText().toString());
        list.findViewById(R.id.tvDeleteRecord).performClick();
        // Confirming the delete dialog sends the deletion. Afterwards only the live record is gone
        // from the store, and the recorded one remains.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        SpeechStandIns.await(() -> list.recordAdapter.getData().isEmpty());
        assertTrue(!standIns.rest.store.records.containsKey(live.getId()));
        assertTrue(standIns.rest.store.records.containsKey(recorded.getId()));
    }

    /** A bulk delete that the server refuses part way drops the rows it did delete. */
    @Test
    public void bulkDeleteFailingPartWayDropsTheDeletedRows() throws Exception {
        // Both seeded records have type 1, so the list holds two rows of the same type.
        record(1, "实时");
        record(1, "录音");
        Activity host = Robolectric.buildActivity(com.chinamobile.qt.partybuidmeeting.LauncherActivity.class).setup().get();
        com.evledex.asrsdk.ui.VoiceListActivity.Companion.start(host);
        com.evledex.asrsdk.ui.VoiceListActivity list = next(host, com.evledex.asrsdk.ui.VoiceListActivity.class);
        SpeechStandIns.await(() -> list.recordAdapter.getData().size() == 2);
        // The second record is taken in adapter order, since that order decides which deletion the
        // server reaches last.
        com.evledex.asrsdk.bean.ast.ConvertRecordEntity second = list.recordAdapter.getData().get(1);
        list.findViewById(R.id.ivSelectMode).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Select all marks both rows before one of them is removed at the server.
        list.findViewById(R.id.llSelectAll).performClick();
        // the second was deleted elsewhere meanwhile, so the server refuses it after deleting the first
        standIns.rest.store.records.remove(second.getId());
        list.findViewById(R.id.tvDeleteRecord).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // One row is left, and it is the second. The first's deletion is dropped from the list
        // although the request as a whole failed.
        SpeechStandIns.await(() -> list.recordAdapter.getData().size() == 1);
        assertEquals(second.getId(), list.recordAdapter.getData().get(0).getId());
    }

    /** The records screen opens with its list (nothing fills it) and closes on 关闭. */
    @Test
    public void searchScreenOpensAndCloses() {
        // Built directly, the search screen must already have an adapter on its list, and bt_close
        // must finish it.
        com.evledex.asrsdk.ui.AstSearchActivity search = Robolectric.buildActivity(com.evledex.asrsdk.ui.AstSearchActivity.class).setup().get();
        assertTrue(search.recyclerView.getAdapter() != null);
        search.findViewById(R.id.bt_close).performClick();
        assertTrue(search.isFinishing());
    }

    /** A row's rename goes to the server (a name over 24 characters is refused); a row opens by its type. */
    @Test
    public void recordActionsRenameAndOpenByType() throws Exception {
        com.evledex.asrsdk.bean.ast.ConvertRecordEntity recorded = record(1, "录音");
        com.evledex.asrsdk.bean.ast.ConvertRecordEntity note = record(3, "速记");
        Activity host = Robolectric.buildActivity(com.chinamobile.qt.partybuidmeeting.LauncherActivity.class).setup().get();
        com.evledex.asrsdk.ui.VoiceListActivity.Companion.start(host);
        com.evledex.asrsdk.ui.VoiceListActivity list = next(host, com.evledex.asrsdk.ui.VoiceListActivity.class);
        SpeechStandIns.await(() -> list.recordAdapter.getData().size() == 2);

        row(list, recorded).findViewById(R.id.tv_rename).performClick();
        android.app.Dialog rename = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView name = rename.findViewById(R.id.et_content);
        // This name has 25 characters, one more than 24, so bt_next leaves the dialog showing. The
        // shorter name that follows is saved at the server.
        name.setText("一二三四五六七八九十一二三四五六七八九十一二三四五");
        rename.findViewById(R.id.bt_next).performClick();
        assertTrue(rename.isShowing());
        name.setText("周会纪要");
        rename.findViewById(R.id.bt_next).performClick();
        SpeechStandIns.await(() -> "周会纪要".equals(standIns.rest.store.records.get(recorded.getId()).get("voiceName").getAsString()));

        // A type 3 record's row opens VoiceQuickInputActivity.
        row(list, note).performClick();
        next(list, VoiceQuickInputActivity.class);
    }

    /**
     * Finds the record's adapter position by id and returns that view holder's view.
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, which would
     * throw a NullPointerException here.
     */
    private static View row(com.evledex.asrsdk.ui.VoiceListActivity list, com.evledex.asrsdk.bean.ast.ConvertRecordEntity record) {
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.rvList);
        for (int i = 0; i < list.recordAdapter.getData().size(); i++) {
            if (record.getId().equals(list.recordAdapter.getData().get(i).getId())) {
                return rows.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row for " + record.getId());
    }

    /** A record of the given type that the server holds with a transcript of the given words. */
    private com.evledex.asrsdk.bean.ast.ConvertRecordEntity record(int recordType, String... words) {
        com.google.gson.JsonObject record = new com.google.gson.JsonObject();
        // ids no other test uses: the app keeps transcripts in its local store by record id
        String id = "7" + System.nanoTime() % 1000000;
        // The id is 7 followed by nanoTime modulo 1000000, for example 7123456. appFileID and
        // voiceName are derived from it.
        record.addProperty("id", id);
        record.addProperty("appFileID", "file" + id);
        record.addProperty("voiceName", "会议" + id);
        record.addProperty("type", recordType);
        record.addProperty("voiceStatus", 1);
        record.addProperty("createTime", "2026-12-16 10:00:00");
        standIns.rest.store.records.put(id, record);
        com.google.gson.JsonArray dto = new com.google.gson.JsonArray();
        // Word i spans bg i*1000 to ed i*1000+900, so the third word runs from 2000 to 2900. wp is
        // p for a lone ， or 。 and n otherwise.
        for (int i = 0; i < words.length; i++) {
            com.google.gson.JsonObject word = new com.google.gson.JsonObject();
            word.addProperty("content", words[i]);
            word.addProperty("bg", i * 1000);
            word.addProperty("ed", i * 1000 + 900);
            word.addProperty("wp", words[i].matches("[，。]") ? "p" : "n");
            dto.add(word);
        }
        com.google.gson.JsonArray contents = new com.google.gson.JsonArray();
        // contents holds the whole text joined without separators, such as 今天开会。明天休息。 for six
        // words.
        contents.add(String.join("", words));
        record.add("contents", contents);
        // The deep copy keeps resultDtoList out of the record stored under records.
        com.google.gson.JsonObject voice = record.deepCopy();
        voice.add("resultDtoList", dto);
        standIns.rest.store.voices.put(id, voice);
        return new com.google.gson.Gson().fromJson(record, com.evledex.asrsdk.bean.ast.ConvertRecordEntity.class);
    }

    /** An imported record opens its transcript from the server; a section edited there is saved back. */
    @Test
    public void importedTranscriptShowsAndSaves() throws Exception {
        Activity host = Robolectric.buildActivity(com.chinamobile.qt.partybuidmeeting.LauncherActivity.class).setup().get();
        com.evledex.asrsdk.bean.ast.ConvertRecordEntity entity = record(2, "今天", "开会", "。", "明天", "休息", "。");
        // openRecordByType is called with 0 and the type 2 entity; the started activity must be
        // ImportAudioDetailActivity.
        AstMainActivity.Companion.openRecordByType(host, 0, entity);
        com.evledex.asrsdk.ui.ImportAudioDetailActivity detail = next(host, com.evledex.asrsdk.ui.ImportAudioDetailActivity.class);
        SpeechStandIns.await(() -> detail.sectionAdapter.getData().size() > 0);
        android.support.v7.widget.RecyclerView rows = detail.findViewById(R.id.rv_content);
        // All six words make one section in the first row, shown as 今天开会。明天休息。.
        assertEquals("今天开会。明天休息。", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_section_content)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        View editor = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) find(editor, "今天开会。明天休息。")).setText("今天不开会。明天休息。");
        // The test waits for the store's voice to gain a list array, then joins its words to
        // compare them with the edited text.
        find(editor, "保存").performClick();
        SpeechStandIns.await(() -> standIns.rest.store.voices.get(entity.getId()).has("list"));
        StringBuilder saved = new StringBuilder();
        standIns.rest.store.voices.get(entity.getId()).getAsJsonArray("list")
                .forEach(word -> saved.append(word.getAsJsonObject().get("content").getAsString()));
        assertEquals("今天不开会。明天休息。", saved.toString());
    }

    /** A proofread section that is finished shows its edit button. */
    @Test
    public void finishedProofreadSectionShowsItsEditButton() throws Exception {
        Activity host = Robolectric.buildActivity(com.chinamobile.qt.partybuidmeeting.LauncherActivity.class).setup().get();
        com.evledex.asrsdk.bean.ast.ConvertRecordEntity entity = record(2, "今天", "开会", "。");
        // A single var entry with status, reject and read all 1 and a handler name must leave the
        // first row's tv_edit visible.
        com.google.gson.JsonObject finished = new com.google.gson.JsonObject();
        finished.addProperty("status", 1);
        finished.addProperty("reject", 1);
        finished.addProperty("read", 1);
        finished.addProperty("handlerName", "张三");
        com.google.gson.JsonArray vars = new com.google.gson.JsonArray();
        vars.add(finished);
        standIns.rest.store.voices.get(entity.getId()).add("var", vars);
        AstMainActivity.Companion.openRecordByType(host, 0, entity);
        com.evledex.asrsdk.ui.ImportAudioDetailActivity detail = next(host, com.evledex.asrsdk.ui.ImportAudioDetailActivity.class);
        SpeechStandIns.await(() -> detail.sectionAdapter.getData().size() > 0);
        android.support.v7.widget.RecyclerView rows = detail.findViewById(R.id.rv_content);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_edit).getVisibility());
    }

    /** An edit that the server refuses reaches the screen as a failure with the server's message, not as saved. */
    @Test
    public void importedTranscriptEditTheServerRefusesFails() throws Exception {
        Activity host = Robolectric.buildActivity(com.chinamobile.qt.partybuidmeeting.LauncherActivity.class).setup().get();
        com.evledex.asrsdk.bean.ast.ConvertRecordEntity entity = record(2, "今天", "开会", "。");
        // The voice gets userId u1 before the screen opens.
        standIns.rest.store.voices.get(entity.getId()).addProperty("userId", "u1");
        AstMainActivity.Companion.openRecordByType(host, 0, entity);
        com.evledex.asrsdk.ui.ImportAudioDetailActivity detail = next(host, com.evledex.asrsdk.ui.ImportAudioDetailActivity.class);
        SpeechStandIns.await(() -> detail.sectionAdapter.getData().size() > 0);
        // The voice is removed after the screen has loaded. The update call then meets a missing
        // transcript, and the failure callback must receive 转写结果不存在 instead of saved.
        standIns.rest.store.voices.remove(entity.getId());
        AudioImportPresenter presenter = (AudioImportPresenter) detail.presenter;
        // The single-element array lets the lambdas write the outcome that the await then polls.
        String[] outcome = new String[1];
        AstRecordUpdateKt.updateNormalRecord(presenter, presenter.currentVoice.getList(), bean -> outcome[0] = "saved", msg -> outcome[0] = msg);
        SpeechStandIns.await(() -> outcome[0] != null);
        assertEquals("转写结果不存在", outcome[0]);
    }

    /** An imported record still converting, with its audio on the phone, that the server reports failed: the screen waits for an upload and tells the same status as the record. */
    @Test
    public void importedRecordFailedAtTheServerWaitsForAnUpload() throws Exception {
        Activity host = Robolectric.buildActivity(com.chinamobile.qt.partybuidmeeting.LauncherActivity.class).setup().get();
        com.evledex.asrsdk.bean.ast.ConvertRecordEntity entity = record(2, "今天", "开会", "。");
        // The local entity has voiceStatus 2 while the store's record has 5. An audio file of
        // 32000 zero bytes wrapped as wav is written where the entity expects it.
        entity.setVoiceStatus(2);
        java.io.File audio = new java.io.File(entity.getVoiceFilePath());
        audio.getParentFile().mkdirs();
        java.nio.file.Files.write(audio.toPath(), SpeechEngineTest.wav(new byte[32000]));
        standIns.rest.store.records.get(entity.getId()).addProperty("voiceStatus", 5);
        AstMainActivity.Companion.openRecordByType(host, 0, entity);
        com.evledex.asrsdk.ui.ImportAudioDetailActivity detail = next(host, com.evledex.asrsdk.ui.ImportAudioDetailActivity.class);
        // Five seconds of main looper time pass before the screen's convertRecord is expected at
        // status 0, and its resultState at 0.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        SpeechStandIns.await(() -> detail.convertRecord.getVoiceStatus() == 0);
        assertEquals(0, detail.resultState);
    }

    /** An imported record's keypoints: a mark taken off over [0,8) drops the range it covers and trims the one it overlaps. */
    @Test
    public void keypointMarkTakenOffDropsAndTrimsTheRangesUnderIt() {
        // Ranges [2,5) and [6,12) are cut by [0,8). [2,5) lies wholly inside and is dropped, while
        // [6,12) overlaps and is trimmed to [8,12).
        java.util.List<com.evledex.asrsdk.bean.ast.KeypointRange> ranges = new java.util.ArrayList<>(java.util.List.of(
                new com.evledex.asrsdk.bean.ast.KeypointRange(2, 5), new com.evledex.asrsdk.bean.ast.KeypointRange(6, 12)));
        RecordUpdateKt.subtractKeypointRange(ranges, new com.evledex.asrsdk.bean.ast.KeypointRange(0, 8));
        assertEquals(1, ranges.size());
        assertEquals(8, ranges.get(0).getStart());
        assertEquals(12, ranges.get(0).getEnd());
    }

    /** In keypoint mode, marking a sentence outside any keypoint marks it and leaves the mode. */
    @Test
    public void markingOutsideTheKeypointsLeavesKeypointMode() throws Exception {
        Activity host = Robolectric.buildActivity(com.chinamobile.qt.partybuidmeeting.LauncherActivity.class).setup().get();
        com.evledex.asrsdk.bean.ast.ConvertRecordEntity entity = record(2, "今天", "开会", "。", "明天", "休息", "。");
        // The fifth word, 休息, gets kpType 1, so the section already holds one keypoint in its
        // second sentence.
        standIns.rest.store.voices.get(entity.getId()).getAsJsonArray("resultDtoList").get(4).getAsJsonObject().addProperty("kpType", 1);
        AstMainActivity.Companion.openRecordByType(host, 0, entity);
        com.evledex.asrsdk.ui.ImportAudioDetailActivity detail = next(host, com.evledex.asrsdk.ui.ImportAudioDetailActivity.class);
        SpeechStandIns.await(() -> detail.sectionAdapter.getData().size() > 0);
        detail.findViewById(R.id.ll_keypoint).performClick();
        assertTrue(detail.sectionAdapter.isKeypointMode);
        android.support.v7.widget.RecyclerView rows = detail.findViewById(R.id.rv_content);
        // a long press at the text's start selects 今天开会。
        rows.getChildAt(0).findViewById(R.id.tv_section_content).performLongClick();
        // Choosing 标记重点 marks the selected first sentence. The section then holds two keypoints,
        // the old one and the new, and keypoint mode is off.
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "标记重点").performClick();
        assertEquals(2, detail.sectionAdapter.getData().get(0).getKeypointList().size());
        org.junit.Assert.assertFalse(detail.sectionAdapter.isKeypointMode);
    }

    /** A recording's transcript opens the same way, with the recording's own entries in its menu. */
    @Test
    public void recordedTranscriptShowsAndSaves() throws Exception {
        Activity host = Robolectric.buildActivity(com.chinamobile.qt.partybuidmeeting.LauncherActivity.class).setup().get();
        com.evledex.asrsdk.bean.ast.ConvertRecordEntity entity = record(1, "今天", "开会", "。", "明天", "休息", "。");
        AstMainActivity.Companion.openRecordByType(host, 0, entity);
        com.evledex.asrsdk.ui.AstResultActivity2 detail = next(host, com.evledex.asrsdk.ui.AstResultActivity2.class);
        // A type 1 record opens AstResultActivity2 rather than the import screen; the same
        // edit-and-save steps follow.
        SpeechStandIns.await(() -> detail.sectionAdapter.getData().size() > 0);
        android.support.v7.widget.RecyclerView rows = detail.findViewById(R.id.rv_content);
        assertEquals("今天开会。明天休息。", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_section_content)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        View editor = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) find(editor, "今天开会。明天休息。")).setText("今天不开会。明天休息。");
        find(editor, "保存").performClick();
        SpeechStandIns.await(() -> standIns.rest.store.voices.get(entity.getId()).has("list"));
        StringBuilder saved = new StringBuilder();
        standIns.rest.store.voices.get(entity.getId()).getAsJsonArray("list")
                .forEach(word -> saved.append(word.getAsJsonObject().get("content").getAsString()));
        assertEquals("今天不开会。明天休息。", saved.toString());
        // The more menu must show intelligent correction and AI note, and hide task dispatch.
        detail.findViewById(R.id.ivRightMore).performClick();
        View menu = detail.moreMenu.getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_intelligent_correction).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_ai_note).getVisibility());
        // no dispatch where no login is required, as on the home and the record rows
        assertEquals(View.GONE, menu.findViewById(R.id.tv_task_dispatch).getVisibility());
    }

    /** The server's replace list, applied to a transcript before it is saved: replacements of another length shift what follows. */
    @Test
    public void replaceListWordsAreReplacedWhereTheyStand() throws Exception {
        // The replace list maps both two-character names to the one-character 某.
        standIns.rest.store.config.put("VOICE/ReplaceList", "{\"张三\":\"某\",\"李四\":\"某\"}");
        // The config is fetched asynchronously, so the test waits for replaceMap to hold both
        // entries.
        SensitiveWordFilter.getReplaceListConfig();
        try {
            SpeechStandIns.await(() -> SensitiveWordFilter.replaceMap.size() == 2);
            java.util.List<com.evledex.asrsdk.bean.ast.ResultVoice.ResultDtoListBean> words = new java.util.ArrayList<>();
            // One word bean per character: seven beans for 张三和李四开会.
            for (char c : "张三和李四开会".toCharArray()) {
                com.evledex.asrsdk.bean.ast.ResultVoice.ResultDtoListBean word = new com.evledex.asrsdk.bean.ast.ResultVoice.ResultDtoListBean();
                word.setContent(String.valueOf(c));
                words.add(word);
            }
            // Each two-character name becomes 某 across its beans, so the joined text shrinks from
            // 7 characters to 5: 某和某开会.
            SensitiveWordFilter.replaceSensitiveWords(words);
            StringBuilder text = new StringBuilder();
            words.forEach(word -> text.append(word.getContent()));
            assertEquals("某和某开会", text.toString());
        } finally {
            // replaceMap is static, so it is cleared even when an assertion fails.
            SensitiveWordFilter.replaceMap.clear();
        }
    }

    /** A record whose audio the phone lacks while the server keeps it: the audio is downloaded and the record opens with it. */
    @Test
    public void audioKeptOnlyOnTheServerIsDownloadedAndTheRecordOpens() throws Exception {
        // the speech SDK's start (its file provider, started with the app) sets the downloader up; the system runs its service
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.zhongyizhihui.dangjianyun.release.asrsdk.fileprovider").close();
        // The download service is built under Robolectric, and its binder is registered for its
        // component, so a bindService call from the app gets this instance.
        com.liulishuo.filedownloader.services.FileDownloadService service = Robolectric.buildService(
                com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new android.content.ComponentName(
                RuntimeEnvironment.getApplication(), service.getClass()), service.onBind(new Intent()));
        com.evledex.asrsdk.bean.ast.ConvertRecordEntity entity = record(2, "今天", "开会", "。");
        byte[] audio = SpeechEngineTest.wav(new byte[32000]);
        // The audio is kept only at the server, under mdc/ plus the id, and the record's mdcId
        // points at it.
        standIns.rest.store.files.put("mdc/" + entity.getId(), audio);
        standIns.rest.store.records.get(entity.getId()).addProperty("mdcId", entity.getId());

        Activity host = Robolectric.buildActivity(com.chinamobile.qt.partybuidmeeting.LauncherActivity.class).setup().get();
        com.evledex.asrsdk.ui.VoiceListActivity.Companion.start(host);
        com.evledex.asrsdk.ui.VoiceListActivity list = next(host, com.evledex.asrsdk.ui.VoiceListActivity.class);
        SpeechStandIns.await(() -> list.recordAdapter.getData().size() == 1);
        row(list, entity).performClick();
        com.evledex.asrsdk.ui.ImportAudioDetailActivity detail = next(list, com.evledex.asrsdk.ui.ImportAudioDetailActivity.class);
        View loading = detail.findViewById(R.id.tv_audio_download_loading);
        // Waits until the download indicator is no longer shown. The file at voiceFilePath must
        // then equal the server's bytes.
        SpeechStandIns.await(() -> !loading.isShown());
        assertTrue(java.util.Arrays.equals(audio, java.nio.file.Files.readAllBytes(new java.io.File(detail.convertRecord.getVoiceFilePath()).toPath())));
        // The player's fixed 6000 ms of media info yields 00:00:06 as the total in tvTime.
        SpeechStandIns.await(() -> "00:00:00 / 00:00:06".contentEquals(detail.tvTime.getText()));
    }

    /** The first visible view under root that shows the text. */
    private static View find(View root, String text) {
        // Depth-first, parents before children, returning the first match or null. Only the node's
        // own visibility is checked, so a visible text under a hidden parent can still match.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
