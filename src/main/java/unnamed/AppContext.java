package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * The host application as the speech SDK sees it: the running process's application, or the one
 * the SDK's provider was started with.
 */
public final class AppContext {
    public static Application application;

    public static Context get() {
        try {
            Application current = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (current != null) {
                application = current;
            }
        } catch (Exception e) {
            e.printStackTrace();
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
