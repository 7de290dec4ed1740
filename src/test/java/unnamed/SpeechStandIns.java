package unnamed;

import android.os.Looper;

import com.evledex.asrsdk.standin.SpeechServer;
import com.evledex.asrsdk.standin.SpeechSocketServer;
import com.zhongyizhihui.dangjianyun.release.R;

import org.robolectric.RuntimeEnvironment;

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
