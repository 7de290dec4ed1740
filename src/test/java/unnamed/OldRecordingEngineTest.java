package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/** N3: the old engine records, transcribes in real time and hands the record to the server. */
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
            public void onStart() { partial.add(recorder.getPartialText()); }
            public void onStop() { }
        });
        recorder.startRecording(0);
        SpeechStandIns.await(() -> partial.stream().anyMatch(text -> text.startsWith("收到")));
        recorder.finishRecording();
        SpeechStandIns.await(() -> !stored.isEmpty());

        String text = standIns.liveText(stored.get(0).getId());
        assertTrue(text, text.matches("收到\\d+\\.\\d秒音频.*"));
    }

    @Test
    public void recordingSavedBeforeTheEngineIsKnownOpensNoConnection() throws Exception {
        SpeechRecorder recorder = SpeechRecorder.Companion.getInstance();
        List<ConvertRecordEntity> stored = new ArrayList<>();
        recorder.setRecordListener(new AsrCallback() {
            public void onAudioData(ArrayBlockingQueue<Byte> queue) { }
            public void onCancel() { }
            public void onError(com.zlw.main.recorderlib.recorder.RecordHelper.RecordState state) { }
            public void onRecord(ConvertRecordEntity item) { stored.add(item); }
            public void onResult(String message) { }
            public void onStart() { }
            public void onStop() { }
        });
        AppConfig3.cnAppId = "";
        recorder.startRecording(0);
        // the record is made on the server while the engine's config waits for the main thread
        for (int i = 0; i < 500 && recorder.getVoiceCache().getVoiceId() == null; i++) {
            Thread.sleep(20);
        }
        recorder.finishRecording();
        SpeechStandIns.await(() -> !AppConfig3.cnAppId.isEmpty() && !stored.isEmpty());
        assertNull(AsrController.getInstance().socket);
    }
}
