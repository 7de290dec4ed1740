package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * The host application as the speech SDK sees it; set when the SDK's provider starts, else taken
 * from the running process.
 */
public final class AppContext {
    public static Application application;

    public static Context get() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return application;
    }

    public static Context getContext() {
        return get();
    }

    public static Context getInstance() {
        return get();
    }
}
