package com.evledex.asrsdk.ui;

import android.view.View;

import unnamed.ShareUtils;

public final class AstResultActivity2$ShareAudioClickListener implements View.OnClickListener {
    public final AstResultActivity2 activity;

    public AstResultActivity2$ShareAudioClickListener(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ShareUtils.shareAudio(activity.getContext(activity), activity.recordEntity.getShareAudioPath(), activity.getVoiceName());
        activity.getOrderDialog(activity).dismiss();
    }
}
