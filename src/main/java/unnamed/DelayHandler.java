package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs delayed work on the main thread.
 */
public final class DelayHandler extends Handler {
    public DelayHandler() {
        super(Looper.getMainLooper());
    }
}
