package com.evledex.asrsdk.ui;

import org.greenrobot.eventbus.EventBus;
import unnamed.Presenter;
import unnamed.RecordRefreshEvent;
import unnamed.RecordUpdateEvent;
import unnamed.ToastUtil;

public final class AstResultActivity2$DeleteRecordCallback$DeleteRecordResultCallback implements Presenter.ResultCallback<Object> {
    public final AstResultActivity2$DeleteRecordCallback this$0;

    public AstResultActivity2$DeleteRecordCallback$DeleteRecordResultCallback(AstResultActivity2$DeleteRecordCallback parent) {
        super();
        this.this$0 = parent;
    }

    @Override
    public final void onResult(Object result) {
        this.this$0.activity.getDeletePresenter(this.this$0.activity).syncTranscript();
        this.this$0.activity.getLoadingDialog(this.this$0.activity).dismiss();
        ToastUtil.show("操作成功");
        // The entity is updated before both events are built, so listeners receive the new flag
        // and a dispatch state of 0.
        this.this$0.activity.recordEntity.setEditDelFlag(true);
        this.this$0.activity.recordEntity.dispatchState = 0;
        // The refresh event is handed over first, then the update event, both with the same entity
        // instance.
        EventBus refreshBus = EventBus.getDefault();
        RecordRefreshEvent refreshEvent = new RecordRefreshEvent(this.this$0.activity.recordEntity);
        refreshBus.m(refreshEvent);
        EventBus updateBus = EventBus.getDefault();
        RecordUpdateEvent updateEvent = new RecordUpdateEvent(this.this$0.activity.recordEntity);
        updateBus.m(updateEvent);
    }
}
