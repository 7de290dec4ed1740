package com.evledex.asrsdk.ui;

import unnamed.Presenter;
import unnamed.ToastUtil;

public final class AstResultActivity2$ReportTaskCallback$ReportTaskResultCallback implements Presenter.ResultCallback<Object> {
    public final AstResultActivity2$ReportTaskCallback this$0;

    public AstResultActivity2$ReportTaskCallback$ReportTaskResultCallback(AstResultActivity2$ReportTaskCallback parent) {
        super();
        this.this$0 = parent;
    }

    @Override
    public final void onResult(Object result) {
        this.this$0.activity.getReportPresenter(this.this$0.activity).syncTranscript();
        this.this$0.activity.getLoadingDialog(this.this$0.activity).dismiss();
        ToastUtil.show("任务驳回成功");
    }
}
