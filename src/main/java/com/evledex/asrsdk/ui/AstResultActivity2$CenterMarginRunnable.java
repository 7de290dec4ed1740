package com.evledex.asrsdk.ui;

import android.view.ViewGroup;

public final class AstResultActivity2$CenterMarginRunnable implements Runnable {
    public final AstResultActivity2 activity;

    public AstResultActivity2$CenterMarginRunnable(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.audioProgress.getWidth() != 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.waveView.getLayoutParams();
            if (params == null) {
                // -1 is MATCH_PARENT in both dimensions, used only when the wave view has no
                // layout params.
                params = new ViewGroup.MarginLayoutParams(-1, -1);
            }
            // Inset the wave view by half the progress view's width on each side
            params.leftMargin = params.rightMargin = activity.audioProgress.getWidth() / 2;
            activity.waveView.setLayoutParams(params);
        }
    }
}
