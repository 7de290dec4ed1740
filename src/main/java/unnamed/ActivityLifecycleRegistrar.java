/*
 * Stores the application in AppContext on every call, but registers SingleActivityTracker's
 * lifecycle callbacks only on the first call, guarded by the static registered flag.
 */
package unnamed;

import android.app.Application;

public final class ActivityLifecycleRegistrar {
    public static boolean registered;
    public static final ActivityLifecycleRegistrar INSTANCE = new ActivityLifecycleRegistrar();

    public static void register(Application application) {
        AppContext.application = application;
        if (!registered) {
            application.registerActivityLifecycleCallbacks(SingleActivityTracker.getInstance());
            registered = true;
        }
    }
}
