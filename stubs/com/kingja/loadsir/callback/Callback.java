// Stand-in for LoadSir's com.kingja.loadsir.callback.Callback (LoadSir is not served here):
// one state page (loading, empty, error) whose layout is inflated when the state is shown.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Callback {

    public interface OnReloadListener {
        void onReload(View v);
    }

    private View rootView;

    /** The layout of this state page. */
    protected abstract int onCreateView();

    /** Called once after the layout has been inflated. */
    protected void onViewCreate(Context context, View view) {
    }

    /** Inflates the page on first use, with a tap on it asking for a reload. */
    public View getRootView(ViewGroup parent, final OnReloadListener listener) {
        if (rootView == null) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(onCreateView(), parent, false);
            onViewCreate(parent.getContext(), rootView);
            if (listener != null) {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onReload(v);
                    }
                });
            }
        }
        return rootView;
    }
}
