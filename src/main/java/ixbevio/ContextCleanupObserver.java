package ixbevio;

import android.content.Context;

import unnamed.h;
import unnamed.i;
import unnamed.q;

/**
 * The context field must be set before ON_DESTROY, when it is unregistered.
 */
public final class ContextCleanupObserver implements i {
    public Context context;

    public ContextCleanupObserver() {
    }

    @q(h.a.ON_DESTROY)
    public final void onDestroy() {
        AsrTaskManager.instance.unregisterContext(context);
    }
}
