package com.evledex.asrsdk.ui;

import org.greenrobot.eventbus.EventBus;
import java.util.List;

import unnamed.AsrUtils;
import unnamed.AstResultPresenter;
import unnamed.Presenter;
import unnamed.SaveEvent;

public final class AstResultActivity2$SubmitEditCallback implements Presenter.ResultCallback {
    public final AstResultActivity2 activity;
    public final List sectionList;

    public AstResultActivity2$SubmitEditCallback(AstResultActivity2 activity, List list) {
        this.activity = activity;
        this.sectionList = list;
    }

    @Override
    public final void onResult(Object result) {
        AstResultPresenter submitPresenter = activity.getSubmitPresenter(activity);
        submitPresenter.syncTranscript();
        EventBus eventBus = EventBus.getDefault();
        // The preview uses the list given at construction, not the adapter's current sections.
        SaveEvent event = new SaveEvent(activity.recordEntity.getId(), activity.recordEntity.getAppFileID(), activity.getVoiceName(), AsrUtils.buildShortContentPreview(sectionList));
        eventBus.m(event);
    }
}
