/*
 * Click handler that hands the click to the activity's static onAiNoteClick, then dismisses the
 * more-menu popup if one exists and is showing.
 */
package com.evledex.asrsdk.ui;

import android.view.View;

/**
 * 取消点击监听器
 */
public final class CancelClickListener implements View.OnClickListener {
    public final ImportAudioDetailActivity activity;

    public CancelClickListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ImportAudioDetailActivity.onAiNoteClick(activity);
        // The null check guards isShowing and dismiss against an absent menu.
        if (ImportAudioDetailActivity.getMoreMenu(activity) != null
                && ImportAudioDetailActivity.getMoreMenu(activity).isShowing()) {
            ImportAudioDetailActivity.getMoreMenu(activity).dismiss();
        }
    }
}
