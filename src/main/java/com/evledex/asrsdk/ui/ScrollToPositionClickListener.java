/*
 * Scrolls the content list to the stored row, offset by a per-file value from AstUtils. It then
 * removes the pending read-tip task from the handler and hides the read-tip layout.
 */
package com.evledex.asrsdk.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import unnamed.AstUtils;

/**
 * 滚动到指定位置的点击监听器
 */
public final class ScrollToPositionClickListener implements View.OnClickListener {
    public final ImportAudioDetailActivity activity;
    public final int position;

    public ScrollToPositionClickListener(ImportAudioDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) activity.rvContent.getLayoutManager();
        // Without a layout manager the scroll is skipped, but the tip is still hidden.
        if (layoutManager != null) {
            int tips = AstUtils.getReadTipsOffset(activity.convertRecord.getAppFileID());
            layoutManager.scrollToPositionWithOffset(position, tips);
        }
        activity.handler.removeCallbacks(ImportAudioDetailActivity.getReadTipTask(activity));
        activity.rlReadTip.setVisibility(View.GONE);
    }
}
