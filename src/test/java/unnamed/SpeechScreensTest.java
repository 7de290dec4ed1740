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

/** A7–A11: the speech screens opened from the speech home. */
@RunWith(RobolectricTestRunner.class)
public class SpeechScreensTest {
    private SpeechStandIns standIns;

    @Before
    public void start() throws Exception {
        standIns = new SpeechStandIns();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() throws Exception {
        SdkBridge.reset();
        standIns.stop();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A7: the shorthand tile opens the note; a tap dictates into it, back saves it at the server. */
    @Test
    public void voiceShorthandDictatesAndSaves() throws Exception {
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
        SpeechStandIns.await(() -> !AppConfig3.cnAppId.isEmpty());

        tap(quick.findViewById(R.id.llInput));
        SpeechStandIns.await(() -> standIns.socket.audioBytes >= 32000);
        quick.findViewById(R.id.rl_recording).performClick();
        TextView content = quick.findViewById(R.id.etContent);
        SpeechStandIns.await(() -> content.getText().toString().startsWith("收到"));
        quick.onBackPressed();
        SpeechStandIns.await(() -> quick.isFinishing());
        com.google.gson.JsonObject note = standIns.rest.store.records.values().iterator().next();
        assertEquals(3, note.get("type").getAsInt());
        assertEquals(content.getText().toString(), note.get("content").getAsString());
        assertEquals(1, note.get("lan").getAsInt());
    }
}
