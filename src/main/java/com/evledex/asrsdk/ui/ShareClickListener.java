package com.evledex.asrsdk.ui;

import android.view.View;

import unnamed.ShareHelper;

/**
 * 分享点击监听器
 */
public final class ShareClickListener implements View.OnClickListener {
    public final ImportAudioDetailActivity activity;

    public ShareClickListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Shares the record's share audio path with the current title text, then closes the
        // AI-order popup.
        ShareHelper.share(
                ImportAudioDetailActivity.getViewContext(activity),
                activity.recordEntity.getShareAudioPath(),
                ImportAudioDetailActivity.getTitleView(activity).getText().toString());
        ImportAudioDetailActivity.getAiOrderView(activity).dismiss();
    }
}
