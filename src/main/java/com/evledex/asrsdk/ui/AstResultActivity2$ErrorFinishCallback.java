package com.evledex.asrsdk.ui;

import unnamed.Presenter;

public final class AstResultActivity2$ErrorFinishCallback implements Presenter.ErrorCallback {
    public final AstResultActivity2 activity;

    public AstResultActivity2$ErrorFinishCallback(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(String message) {
        activity.showContentOnly();
    }
}
