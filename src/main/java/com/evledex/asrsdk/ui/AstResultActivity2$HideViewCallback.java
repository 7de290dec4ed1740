package com.evledex.asrsdk.ui;

import unnamed.Action;

public final class AstResultActivity2$HideViewCallback implements Action {
    public final AstResultActivity2 activity;

    public AstResultActivity2$HideViewCallback(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.hideOperationPanel(activity);
    }
}
