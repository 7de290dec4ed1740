/*
 * Shares the record's audio file as a one-element list through AsrUtils.shareFiles with the
 * activity context, then dismisses the more-menu.
 */
package com.evledex.asrsdk.ui;

import unnamed.AsrUtils;

import android.view.View;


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
        AsrUtils.shareFiles(
                activity.context,
                java.util.Collections.singletonList(new java.io.File(activity.convertRecord.getShareAudioPath())));
        ImportAudioDetailActivity.getMoreMenu(activity).dismiss();
    }
}
