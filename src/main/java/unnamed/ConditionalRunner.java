/*
 * Task that checks its context with ContextChecker and reports the outcome to
 * CallbackHub.defaultListener, which must be set before run.
 */
package unnamed;

import android.content.Context;

public final class ConditionalRunner implements CheckTask {
    public final Context context;

    public ConditionalRunner(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        if (ContextChecker.check(context)) {
            CallbackHub.defaultListener.onPositive();
        } else {
            CallbackHub.defaultListener.onNegative();
        }
    }
}
