package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/** N2: the new engine records, transcribes in real time and hands the record to the server. */
@RunWith(RobolectricTestRunner.class)
public class RecordingEngineTest extends SpeechStandIns.Recording {

    @Test
    public void realtimeRecordingIsTranscribedAndStored() throws Exception {
        AudioRecordController controller = AudioRecordController.Companion.getInstance();
        List<ConvertRecordEntity> stored = new ArrayList<>();
        controller.setRecordListener(new RecordListener() {
            public void onStateChanged(RecordStatus.RecordState state) { }
            public void onAudioQueue(ArrayBlockingQueue<Byte> queue) { }
            public void onUploadState(boolean rebuilt) { }
            public void onConvertSuccess(ConvertRecordEntity item) { stored.add(item); }
            public void onResultText(String message) { }
        });
        controller.startRecording(0);
        SpeechStandIns.await(() -> controller.getCurrentRecord() != null && controller.getCurrentRecord().getVoiceId() != null);
        SpeechStandIns.await(() -> !controller.getParagraphController().pendingWords.isEmpty());
        controller.finishRecording();
        SpeechStandIns.await(() -> !stored.isEmpty() && standIns.rest.store.records.containsKey(stored.get(0).getId())
                && standIns.rest.store.records.get(stored.get(0).getId()).has("isTypeNResultLiveDto"));

        // the server has the record with the words heard while recording
        String text = standIns.liveText(stored.get(0).getId());
        assertTrue(text, text.matches("收到\\d+\\.\\d秒音频.*"));
    }
}
