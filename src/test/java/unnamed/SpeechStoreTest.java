package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.evledex.asrsdk.bean.ast.AstResult;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** The local record store and the HTTP client: records kept on the device and sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class SpeechStoreTest {

    @Test
    public void recordIsStoredAndReadBack() {
        AudioRecordCache cache = new AudioRecordCache(0);
        cache.setAppFileId("20261216_08_00_00_1.mp3");
        cache.setVoiceName("12月16日实时转写0800");
        AstResult result = new Gson().fromJson("{\"cn\":{\"st\":{\"bg\":\"0\",\"ed\":\"900\",\"type\":\"0\","
                + "\"rt\":[{\"ws\":[{\"wb\":0,\"we\":90,\"cw\":[{\"w\":\"你好\",\"wp\":\"n\"}]}]}]}}}", AstResult.class);
        cache.setAstResultList(Collections.singletonList(result));
        RecordRepository.save(cache);
        cache.setVoiceId("1001");
        RecordRepository.save(cache);

        AudioRecordCache stored = RecordRepository.getCache("20261216_08_00_00_1.mp3");
        assertEquals(1, RecordRepository.getAllCaches().size());
        assertEquals("12月16日实时转写0800", stored.getVoiceName());
        assertEquals("1001", stored.getVoiceId());
        assertEquals("你好", stored.getAstResultList().get(0).getCn().getSt().getRt().get(0).getWs().get(0).getCw().get(0).getW());

        RecordRepository.remove(stored);
        assertNull(RecordRepository.getCache("20261216_08_00_00_1.mp3"));
    }

    @Test
    public void requestGoesOutWithTheUsersTicketAndItsAnswerIsStored() throws Exception {
        SpeechStandIns standIns = new SpeechStandIns();
        try {
            RecordAudioRequest request = new RecordAudioRequest();
            request.setAppFileID("20261216_09_00_00_2.mp3");
            request.setVoiceName("会议录音");
            request.setVoiceStatus(2);
            String[] answer = new String[1];
            ApiClient.uploadRecordAudio(request, new ApiCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    answer[0] = result;

                }
            });
            SpeechStandIns.await(() -> answer[0] != null);

            assertEquals(RuntimeEnvironment.getApplication().getString(com.zhongyizhihui.dangjianyun.release.R.string.setting_speech_user_token),
                    standIns.rest.store.records.get(answer[0]).get("createBy").getAsString());
            List<ConvertRecordEntity> local = RecordRepository.queryConvertRecords(answer[0], 1);
            assertFalse(local.isEmpty());
            assertEquals("会议录音", local.get(0).getVoiceName());
            assertEquals("20261216_09_00_00_2.mp3", local.get(0).getAppFileID());
        } finally {
            standIns.stop();
        }
    }

    @Test
    public void aServerRefusalReachesTheCallerAsItsMessage() throws Exception {
        SpeechStandIns standIns = new SpeechStandIns();
        try {
            String[] error = new String[1];
            ApiClient.deleteById("no-such-record", new ApiCallback<Object>() {
                @Override
                public void onError(String message) {
                    error[0] = message;
                }
            });
            SpeechStandIns.await(() -> error[0] != null);
            assertEquals("记录不存在", error[0]);
        } finally {
            standIns.stop();
        }
    }
}
