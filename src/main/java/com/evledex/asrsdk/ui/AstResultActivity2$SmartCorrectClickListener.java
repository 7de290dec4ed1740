package com.evledex.asrsdk.ui;

import android.view.View;

import java.io.File;

import unnamed.SmartCorrectDialog;
import unnamed.ToastUtil;

public final class AstResultActivity2$SmartCorrectClickListener implements View.OnClickListener {
    public final AstResultActivity2 activity;

    public AstResultActivity2$SmartCorrectClickListener(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.getOrderDialog(activity).dismiss();
        // Prefer the WAV recording, fall back to the MP3 one
        String audioPath = activity.recordEntity.getWavVoiceFilePath();
        if (!new File(audioPath).isFile()) {
            audioPath = activity.recordEntity.getMp3VoiceFilePath();
        }
        // With neither file present, a toast is shown and correction never starts.
        if (!new File(audioPath).isFile()) {
            ToastUtil.show("音频文件不存在，不可进行智能校正");
            return;
        }
        // In keypoint mode the index layout is hidden before the dialog opens.
        if (activity.getSectionAdapter(activity).isKeypointMode) {
            activity.indexLayout.setVisibility(View.GONE);
            activity.hideIndexPanel(activity);
        }
        SmartCorrectDialog correctDialog = new SmartCorrectDialog(activity);
        // Correction starts only when the user confirms the dialog.
        correctDialog.onConfirm = this::runSmartCorrection;
        correctDialog.show();
    }

    private void runSmartCorrection() {
        activity.startSmartCorrection(activity);
    }
}
