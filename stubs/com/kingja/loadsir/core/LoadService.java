// Stand-in for LoadSir's com.kingja.loadsir.core.LoadService (LoadSir is not served here): the
// target view is moved into a FrameLayout (the load layout) that shows either the target
// (success) or one registered state page.
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.List;

public class LoadService<T> {

    private final FrameLayout loadLayout;
    private final View successView;
    private final List<Callback> callbacks;
    private final Callback.OnReloadListener listener;

    LoadService(View target, List<Callback> callbacks, Callback.OnReloadListener listener) {
        this.successView = target;
        this.callbacks = callbacks;
        this.listener = listener;
        loadLayout = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams params = target.getLayoutParams();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            parent.addView(loadLayout, index, params);
        } else if (params != null) {
            loadLayout.setLayoutParams(params);
        }
        loadLayout.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showSuccess() {
        show(successView);
    }

    public void showCallback(Class<? extends Callback> callbackClass) {
        for (Callback callback : callbacks) {
            if (callback.getClass() == callbackClass) {
                View page = callback.getRootView(loadLayout, listener);
                if (page.getParent() == null) {
                    loadLayout.addView(page);
                }
                show(page);
                return;
            }
        }
        throw new IllegalArgumentException("The Callback (" + callbackClass.getSimpleName() + ") is not registered");
    }

    public FrameLayout getLoadLayout() {
        return loadLayout;
    }

    private void show(View shown) {
        for (int i = 0; i < loadLayout.getChildCount(); i++) {
            View child = loadLayout.getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }
}
