/*
 * Runs an action only if more than 1000 ms have passed since the last accepted run, using one
 * static timestamp shared by all callers. The timestamp starts at 0, so the first call runs. The
 * time is recorded after the action returns, so an action that throws does not start the wait.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * 防止快速点击
 */
public final class ClickThrottle {
    public static long lastClickTime;
    public static final ClickThrottle INSTANCE = new ClickThrottle();

    public static void runThrottled(Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime > 1000) {
            action.invoke();
            lastClickTime = currentTimeMillis;
        }
    }
}
