package com.evledex.asrsdk.ui;

import unnamed.ReportAction;

public final class AstResultActivity2$ReportTaskCallback implements ReportAction {
    public final AstResultActivity2 activity;

    public AstResultActivity2$ReportTaskCallback(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onReport() {
        activity.getReportRequestPresenter(activity).rejectSection("2", new AstResultActivity2$ReportTaskCallback$ReportTaskResultCallback(this));
    }
}
