package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * The host application as the speech SDK sees it; set when the SDK's provider starts.
 */
public final class AppContext {
    public static Application application;

    public static Context get() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getInstance() {
        return application;
    }
}
