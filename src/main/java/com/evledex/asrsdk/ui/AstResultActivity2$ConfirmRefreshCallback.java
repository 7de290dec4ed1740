package com.evledex.asrsdk.ui;

import unnamed.Action;
import unnamed.ConfirmDialog;

public final class AstResultActivity2$ConfirmRefreshCallback implements ConfirmDialog.Callback {
    public final AstResultActivity2 activity;

    public AstResultActivity2$ConfirmRefreshCallback(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        activity.getSummarizePresenter(activity).translateText(new Action() {
            @Override
            public final void run() {
                activity.clearSectionState(activity);
                activity.getTranslatePresenterAlt(activity).pollTranslateStatus();
            }
        });
    }
}
