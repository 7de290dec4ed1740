/*
 * Click handler that hands the click to the activity's static onAiOrderClick, then dismisses the
 * more-menu popup if one exists and is showing.
 */
package com.evledex.asrsdk.ui;

import android.view.View;

/**
 * 关闭点击监听器
 */
public final class CloseClickListener implements View.OnClickListener {
    public final ImportAudioDetailActivity activity;

    public CloseClickListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ImportAudioDetailActivity.onAiOrderClick(activity);
        // The null check guards isShowing and dismiss against an absent menu.
        if (ImportAudioDetailActivity.getMoreMenu(activity) != null
                && ImportAudioDetailActivity.getMoreMenu(activity).isShowing()) {
            ImportAudioDetailActivity.getMoreMenu(activity).dismiss();
        }
    }
}
