/*
 * Links list scrolling to the activity: every scroll-state change hides the read tip, and every
 * scroll movement calls throttleAutoScroll on the section adapter.
 */
package com.evledex.asrsdk.ui;

import android.support.v7.widget.RecyclerView;

/**
 * 滚动监听器
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final ImportAudioDetailActivity activity;

    public ScrollListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        ImportAudioDetailActivity.hideReadTip(activity);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        ImportAudioDetailActivity.getSectionAdapter(activity).throttleAutoScroll();
    }
}
