package com.chinamobile.qt.partybuidmeeting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chinamobile.qt.partybuidmeeting.standin.HostServer;
import com.zhongyizhihui.dangjianyun.release.R;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** What the host tests share: the host server stand-in at setting_host_server, and waiting for background work. */
final class HostTests {

    static HostServer startServer() throws IOException {
        return new HostServer(RuntimeEnvironment.getApplication().getString(R.string.setting_host_server));
    }

    /** Runs the main looper until the condition holds (at most about 10 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
