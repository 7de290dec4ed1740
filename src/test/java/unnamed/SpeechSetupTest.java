package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chinamobile.qt.partybuidmeeting.myapplication.MyApplication;
import com.zhongyizhihui.dangjianyun.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The host sets the speech SDK up; the SDK takes its servers from the settings. */
@RunWith(RobolectricTestRunner.class)
public class SpeechSetupTest {

    @Test
    public void hostSetupConfiguresTheSdk() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(AsrUtils.isReadyForUpload());
        assertEquals(app.getString(R.string.setting_speech_user_token), AsrUtils.getUserToken());
        assertEquals("PRO", AsrUtils.getEnvironment());
        assertEquals(app, AppContext.get());
        assertEquals(app.getString(R.string.setting_speech_server), AppConfig2.baseUrl);
        assertTrue(StoragePaths.getRecordDir().startsWith(new File(app.getFilesDir(), "asr").getAbsolutePath()));
        // the premium check stays in force: nobody here is premium
        assertFalse(AsrUtils.hasPremiumAccess());

        SpeechStandIns standIns = new SpeechStandIns();
        try {
            boolean[] done = new boolean[1];
            AppConfig3.fetchConfig(new ResultCallback2<String>() {
                @Override
                public void onComplete() {
                    done[0] = true;
                }
            });
            SpeechStandIns.await(() -> done[0]);
            assertEquals(app.getString(R.string.setting_speech_socket) + "cn", AppConfig3.cnWsUrl);
            assertEquals(app.getString(R.string.setting_speech_socket) + "en", AppConfig3.enWsUrl);
            assertTrue(standIns.rest.store.engineSecrets.containsKey(AppConfig3.cnAppId));
        } finally {
            standIns.stop();
        }
    }
}
