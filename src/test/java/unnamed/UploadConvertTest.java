package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ixbevio.AsrTaskManager;

/** A recording put into server-side conversion is polled until it is done. */
@RunWith(RobolectricTestRunner.class)
public class UploadConvertTest extends SpeechStandIns.Started {

    @After
    public void stop() throws Exception {
        AsrTaskManager.reset();
    }

    @Test
    public void conversionIsPolledToDone() throws Exception {
        // one second of audio the server already holds for the recording
        byte[] pcm = new byte[32000];
        for (int i = 0; i < pcm.length; i += 2) {
            pcm[i + 1] = (byte) (i % 4 == 0 ? 0x10 : -0x10);
        }
        standIns.rest.store.files.put("files/t1/rec.pcm", pcm);
        RecordAudioRequest record = new RecordAudioRequest();
        record.setAppFileID("rec.pcm");
        record.setVoiceName("录音");
        record.setPath(standIns.rest.base + "files/t1/rec.pcm");
        String[] id = new String[1];
        ApiClient.uploadRecordAudio(record, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                id[0] = result;
            }
        });
        SpeechStandIns.await(() -> id[0] != null);

        List<Integer> statuses = new ArrayList<>();
        List<ConvertRecordEntity> done = new ArrayList<>();
        AsrTaskManager.addListener(new RecordTrackListener() {
            @Override
            public void onLiveConvertUpdate(List<ConvertRecordEntity> finished, List<ConvertRecordEntity> ended) {
            }

            @Override
            public void onRecordConvertUpdate(List<ConvertRecordEntity> finished, List<ConvertRecordEntity> ended) {
                done.addAll(finished);
            }
        });
        AsrTaskManager.submitVoiceStatusUpdate(AsrTaskManager.buildVoiceStatusRequest(id[0], 2, "rec.pcm"), new TaskController() {
            @Override
            public void onStatusChanged(String recordId, int status) {
                statuses.add(status);
            }

            @Override
            public void onFailed(String recordId) {
            }
        });
        SpeechStandIns.await(() -> !done.isEmpty());

        assertEquals(List.of(2), statuses);
        assertEquals(id[0], done.get(0).getId());
        assertEquals(1, done.get(0).getVoiceStatus());
        assertEquals("收到1.0秒音频，平均音量4096。", done.get(0).getContent());
        assertTrue(AsrTaskManager.getPendingRecordIds().isEmpty());
    }
}
