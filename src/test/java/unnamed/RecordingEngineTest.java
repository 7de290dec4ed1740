/*
 * Runs two real-time recordings in a row through the AudioRecordController singleton and checks
 * that each one is converted, reported to the listener and stored on the server with its live
 * result and heard text. A second test builds speaker segments from three hand-made words and
 * checks where a keypoint lands in the filtered text. Both tests use the standIns inherited from
 * SpeechStandIns.Recording.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evledex.asrsdk.bean.ast.AstSplitBean;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.KeypointRange;
import com.evledex.asrsdk.bean.ast.ResultVoice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/** The new engine records, transcribes in real time and hands the record to the server. */
@RunWith(RobolectricTestRunner.class)
public class RecordingEngineTest extends SpeechStandIns.Recording {

    @Test
    public void realtimeRecordingsInARowAreEachTranscribedAndStored() throws Exception {
        AudioRecordController controller = AudioRecordController.Companion.getInstance();
        // A thread-safe list, so adds made in onConvertSuccess and the reads made while await
        // polls do not conflict, whatever thread the callback runs on.
        List<ConvertRecordEntity> stored = new CopyOnWriteArrayList<>();
        // Only onConvertSuccess is used; it collects each converted record so the loop can wait
        // for it by count.
        controller.setRecordListener(new RecordListener() {
            public void onStateChanged(RecordStatus.RecordState state) { }
            public void onAudioQueue(ArrayBlockingQueue<Byte> queue) { }
            public void onUploadState(boolean rebuilt) { }
            public void onConvertSuccess(ConvertRecordEntity item) { stored.add(item); }
            public void onResultText(String message) { }
        });
        for (int recording = 1; recording <= 2; recording++) {
            controller.startRecording(0);
            // The wave path is read only after the current record exists and has a voice id.
            SpeechStandIns.await(() -> controller.getCurrentRecord() != null && controller.getCurrentRecord().getVoiceId() != null);
            // the waveform grows with each chunk of audio
            SpeechStandIns.await(() -> new File(controller.getCurrentRecord().getWavePath()).length() > 0);
            File wave = new File(controller.getCurrentRecord().getWavePath());
            // The length after the first write is taken as a baseline, and the next wait needs it
            // to grow, so the waveform must keep being appended.
            long before = wave.length();
            SpeechStandIns.await(() -> wave.length() > before);
            // Finishing waits until the paragraph controller holds pending words and
            // getElapsedSeconds returns at least 2500.
            SpeechStandIns.await(() -> !controller.getParagraphController().pendingWords.isEmpty()
                    && controller.getElapsedSeconds() >= 2500);
            controller.finishRecording();
            // An effectively final copy for the lambda: on pass 1 it waits for one stored item,
            // whose id must be in the server store with isTypeNResultLiveDto; on pass 2 it waits
            // for two.
            int count = recording;
            SpeechStandIns.await(() -> stored.size() == count && standIns.rest.store.records.containsKey(stored.get(count - 1).getId())
                    && standIns.rest.store.records.get(stored.get(count - 1).getId()).has("isTypeNResultLiveDto"));
        }

        // the server has each record with the words heard while recording it
        assertEquals(2, standIns.rest.store.records.size());
        for (ConvertRecordEntity record : stored) {
            String text = standIns.liveText(record.getId());
            // The text is passed as the message, so a failed match shows what was heard.
            assertTrue(text, text.matches("收到\\d+\\.\\d秒音频.*"));
        }
    }

    @Test
    public void keypointAfterAParagraphIsMarkedInTheFilteredText() {
        List<ResultVoice.ResultDtoListBean> words = new ArrayList<>();
        // Three words with wp n, g, n; all get rl "1", and the test reads only speaker 0.
        for (String[] w : new String[][]{{"n", "开会"}, {"g", "。"}, {"n", "预算"}}) {
            ResultVoice.ResultDtoListBean word = new ResultVoice.ResultDtoListBean().setWp(w[0]).setContent(w[1]);
            word.setRl("1");
            words.add(word);
        }
        words.get(2).markKeypoint();
        SpeechTranscriptBuilder builder = new SpeechTranscriptBuilder();
        builder.buildSpeakerSegments(words);
        AstSplitBean speaker = builder.speakers.get(0);
        KeypointRange range = speaker.getKeypointFilterList().get(0);
        // The range indexes the filtered content, so it must cover exactly the third word's
        // characters even with the punctuation word before it.
        assertEquals("预算", speaker.getFilterContent().substring(range.getStart(), range.getEnd()));
    }
}
