package com.evledex.asrsdk.ui;

import android.view.View;

import ixbevio.AstSectionAdapter;

import java.util.List;

import unnamed.AstUtils;

public final class AstResultActivity2$ToggleFavoriteClickListener implements View.OnClickListener {
    public final AstResultActivity2 activity;

    public AstResultActivity2$ToggleFavoriteClickListener(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AstSectionAdapter sectionAdapter = activity.getSectionAdapter(activity);
        sectionAdapter.speakerLayoutEnabled = !sectionAdapter.speakerLayoutEnabled;
        // Helpers are cleared and the list redrawn before the reload, so no selection from the old
        // layout remains.
        sectionAdapter.clearSelectHelpers();
        sectionAdapter.notifyDataSetChanged();
        if (sectionAdapter.speakerLayoutEnabled) {
            // The flag is stored before sections load, so the saved state already matches the new
            // layout.
            AstUtils.setSpeakerFlag(activity.recordEntity.getAppFileID(), true);
            List sectionList = activity.getSectionAdapter(activity).getSectionList();
            // Enabled loads through the primary presenter with true, disabled through the
            // secondary presenter with false.
            activity.getPresenterPrimary(activity).loadSections(true, sectionList);
        } else {
            AstUtils.setSpeakerFlag(activity.recordEntity.getAppFileID(), false);
            List sectionList = activity.getSectionAdapter(activity).getSectionList();
            activity.getPresenterSecondary(activity).loadSections(false, sectionList);
        }
        if (activity.getOrderDialog(activity) != null
                && activity.getOrderDialog(activity).isShowing()) {
            activity.getOrderDialog(activity).dismiss();
        }
    }
}
