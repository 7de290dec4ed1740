package unnamed;

import android.os.Looper;

import com.evledex.asrsdk.standin.SpeechServer;
import com.evledex.asrsdk.standin.SpeechSocketServer;
import com.zhongyizhihui.dangjianyun.release.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the speech stand-ins at the addresses of the settings, and waits for the app's work. */
final class SpeechStandIns {
    final SpeechServer rest;
    final SpeechSocketServer socket;

    SpeechStandIns() throws Exception {
        rest = new SpeechServer(RuntimeEnvironment.getApplication().getString(R.string.setting_speech_server));
        socket = new SpeechSocketServer(RuntimeEnvironment.getApplication().getString(R.string.setting_speech_socket),
                rest.store.engineSecrets);
    }

    void stop() throws Exception {
        rest.stop();
        socket.stop(1000);
    }

    /** A test class with the stand-ins up from before each of its tests until after it. */
    public abstract static class Started {
        protected SpeechStandIns standIns;

        @Before
        public void startStandIns() throws Exception {
            standIns = new SpeechStandIns();
        }

        @After
        public void stopStandIns() throws Exception {
            standIns.stop();
        }
    }

    /** The same with the tone on the microphone. */
    public abstract static class Recording extends Started {
        @Before
        public void toneOn() {
            toneMicrophone();
        }
    }

    /** The words of a stored record's live transcript, joined. */
    String liveText(String id) {
        StringBuilder text = new StringBuilder();
        rest.store.records.get(id).getAsJsonArray("isTypeNResultLiveDto")
                .forEach(word -> text.append(word.getAsJsonObject().get("content").getAsString()));
        return text.toString();
    }

    /** The microphone: a 440 Hz tone of amplitude 8000, 16 kHz mono 16-bit, at real-time pace. */
    static void toneMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long sample;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // a blocking read fills the buffer, as AudioRecord's does
                int count = (blocking ? size : Math.min(size, 640)) & ~1;
                for (int i = 0; i < count; i += 2, sample++) {
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                    buffer[offset + i] = (byte) value;
                    buffer[offset + i + 1] = (byte) (value >> 8);
                }
                try {
                    Thread.sleep(count * 1000L / 32000);
                } catch (InterruptedException e) {
                    return 0;
                }
                return count;
            }
        });
    }

    /** The texts that a view and its children show, one a line. */
    static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView && view.isShown()) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Runs the main looper (its clock moving with the wall clock) until the condition holds, at most ten seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
