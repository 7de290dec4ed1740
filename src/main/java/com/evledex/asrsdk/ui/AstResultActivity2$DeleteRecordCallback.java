package com.evledex.asrsdk.ui;

import unnamed.ConfirmAction;

public final class AstResultActivity2$DeleteRecordCallback implements ConfirmAction {
    public final AstResultActivity2 activity;

    public AstResultActivity2$DeleteRecordCallback(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        activity.getDeleteRequestPresenter(activity).rejectSection("1", new AstResultActivity2$DeleteRecordCallback$DeleteRecordResultCallback(this));
    }
}
