/*
 * Exercises the SpeechRecorder singleton against the servers of SpeechStandIns.Recording. Each
 * test installs an AsrCallback, starts recording and waits on the recorder's text or voice cache,
 * then finishes or deletes the recording. onRecord hands over each saved ConvertRecordEntity,
 * whose id is used to read the live transcript the server kept. The cases cover an ordinary
 * realtime recording, a recording started while the engine's app id is still empty, a pause before
 * finishing, and deleting a recording.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.standin.SpeechServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/** The old engine records, transcribes in real time and hands the record to the server. */
@RunWith(RobolectricTestRunner.class)
public class OldRecordingEngineTest extends SpeechStandIns.Recording {

    @Test
    public void realtimeRecordingIsTranscribedAndStored() throws Exception {
        SpeechRecorder recorder = SpeechRecorder.Companion.getInstance();
        List<ConvertRecordEntity> stored = new ArrayList<>();
        List<String> partial = new ArrayList<>();
        recorder.setRecordListener(new AsrCallback() {
            public void onAudioData(ArrayBlockingQueue<Byte> queue) { }
            public void onCancel() { }
            public void onError(com.zlw.main.recorderlib.recorder.RecordHelper.RecordState state) { }
            public void onRecord(ConvertRecordEntity item) { stored.add(item); }
            public void onResult(String message) { }
            // onStart samples the partial text each time it is called; the await below polls until
            // one sample begins with 收到.
            public void onStart() { partial.add(recorder.getPartialText()); }
            public void onStop() { }
        });
        recorder.startRecording(0);
        SpeechStandIns.await(() -> partial.stream().anyMatch(text -> text.startsWith("收到")));
        recorder.finishRecording();
        SpeechStandIns.await(() -> !stored.isEmpty());

        String text = standIns.liveText(stored.get(0).getId());
        // matches requires the whole text to fit: 收到, a number with exactly one decimal, 秒音频, then
        // anything.
        assertTrue(text, text.matches("收到\\d+\\.\\d秒音频.*"));
    }

    @Test
    public void recordingSavedBeforeTheEngineIsKnownOpensNoConnection() throws Exception {
        SpeechRecorder recorder = SpeechRecorder.Companion.getInstance();
        List<ConvertRecordEntity> stored = storedRecords(recorder);
        // Emptying cnAppId leaves the engine's config unknown when recording starts; the later
        // await requires it filled in again.
        AppConfig3.cnAppId = "";
        recorder.startRecording(0);
        // the record is made on the server while the engine's config waits for the main thread
        for (int i = 0; i < 500 && recorder.getVoiceCache().getVoiceId() == null; i++) {
            Thread.sleep(20);
        }
        recorder.finishRecording();
        // Both the config and the stored record must arrive before the check that AsrController
        // holds no socket.
        SpeechStandIns.await(() -> !AppConfig3.cnAppId.isEmpty() && !stored.isEmpty());
        assertNull(AsrController.getInstance().socket);
    }

    @Test
    public void recordingSavedAfterAPauseKeepsItsLastSentenceOnce() throws Exception {
        SpeechRecorder recorder = SpeechRecorder.Companion.getInstance();
        List<ConvertRecordEntity> stored = storedRecords(recorder);
        recorder.startRecording(0);
        SpeechStandIns.await(() -> recorder.getPartialText().startsWith("收到"));
        // pausing ends the sentence: the server's final answer replaces the partial one
        recorder.pauseRecording();
        SpeechStandIns.await(() -> recorder.getDisplayText().contains("平均音量"));
        recorder.finishRecording();
        SpeechStandIns.await(() -> !stored.isEmpty());

        String text = standIns.liveText(stored.get(0).getId());
        // Unlike the first test, the pattern is closed: one sentence ending in 。 with nothing
        // after it, so a last sentence kept twice fails the match.
        assertTrue(text, text.matches("收到\\d+\\.\\d秒音频，平均音量\\d+。"));
    }

    @Test
    public void discardedRealtimeRecordingIsDeletedAsARealtimeRecord() throws Exception {
        SpeechRecorder recorder = SpeechRecorder.Companion.getInstance();
        List<String> deleted = new CopyOnWriteArrayList<>();
        // The existing deleteRealtime handler is captured first and called from the wrapper, so
        // the server still deletes the record while each requested id is noted.
        SpeechServer.Handler delete = standIns.rest.handler("cmmo-voice/voice/deleteRealtime");
        standIns.rest.register("cmmo-voice/voice/deleteRealtime", call -> {
            deleted.add(call.query.get("id"));
            return delete.handle(call);
        });
        recorder.startRecording(0);
        // The voice id appears in the cache only once the record exists, and the test needs it to
        // check the deletion.
        SpeechStandIns.await(() -> recorder.getVoiceCache().getVoiceId() != null);
        String id = recorder.getVoiceCache().getVoiceId();
        recorder.deleteRecord();
        SpeechStandIns.await(() -> !standIns.rest.store.records.containsKey(id));
        // Equality with a singleton list demands exactly one delete call, and for this id.
        assertEquals(Collections.singletonList(id), deleted);
    }

    /** The records that the recorder hands on once saved. */
    private static List<ConvertRecordEntity> storedRecords(SpeechRecorder recorder) {
        // CopyOnWriteArrayList lets await read the list while the callback may add to it.
        List<ConvertRecordEntity> stored = new CopyOnWriteArrayList<>();
        recorder.setRecordListener(new AsrCallback() {
            public void onAudioData(ArrayBlockingQueue<Byte> queue) { }
            public void onCancel() { }
            public void onError(com.zlw.main.recorderlib.recorder.RecordHelper.RecordState state) { }
            public void onRecord(ConvertRecordEntity item) { stored.add(item); }
            public void onResult(String message) { }
            public void onStart() { }
            public void onStop() { }
        });
        return stored;
    }
}
