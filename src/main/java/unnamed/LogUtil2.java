package unnamed;

import android.util.Log;

/**
 * Log lines of the host app: e for errors, log for the rest.
 */
public class LogUtil2 {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
