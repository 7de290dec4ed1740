package com.evledex.asrsdk.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import unnamed.AstUtils;

public final class AstResultActivity2$ScrollToPositionClickListener implements View.OnClickListener {
    public final AstResultActivity2 activity;
    public final int position;

    public AstResultActivity2$ScrollToPositionClickListener(AstResultActivity2 activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) activity.contentRecycler.getLayoutManager();
        if (layoutManager != null) {
            // The offset is looked up per file, so the target row lands at that file's tip offset
            // rather than at the top.
            int tipsOffset = AstUtils.getReadTipsOffset(activity.recordEntity.getAppFileID());
            layoutManager.scrollToPositionWithOffset(position, tipsOffset);
        }
        // Removing the pending tip runnable stops it from acting on the tip after this.
        activity.handler.removeCallbacks(activity.getReadTipRunnable(activity));
        activity.readTipView.setVisibility(8);
    }

}
