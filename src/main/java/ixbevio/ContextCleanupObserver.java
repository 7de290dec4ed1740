/*
 * Removes a context's task controller from AsrTaskManager when the observed lifecycle reaches
 * ON_DESTROY.
 */
package ixbevio;

import android.arch.lifecycle.OnLifecycleEvent;

import android.arch.lifecycle.LifecycleObserver;

import android.arch.lifecycle.Lifecycle;

import android.content.Context;


public final class ContextCleanupObserver implements LifecycleObserver {
    /**
     * The key passed to unregisterContext; it must be set before ON_DESTROY.
     */
    public Context context;

    public ContextCleanupObserver() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        AsrTaskManager.instance.unregisterContext(context);
    }
}
