package com.evledex.asrsdk.ui;

import org.greenrobot.eventbus.EventBus;
import java.util.List;

import unnamed.AsrUtils;
import unnamed.Presenter;
import unnamed.SaveEvent;

public final class AstResultActivity2$SubmitAndFinishCallbackAlt implements Presenter.ResultCallback {
    public final AstResultActivity2 activity;
    public final List sectionList;

    public AstResultActivity2$SubmitAndFinishCallbackAlt(AstResultActivity2 activity, List list) {
        this.activity = activity;
        this.sectionList = list;
    }

    @Override
    public final void onResult(Object result) {
        activity.getSectionAdapter(activity).exitKeypointMode();
        // The preview comes from the section list captured when this callback was built, not from
        // the adapter's current list.
        SaveEvent event = new SaveEvent(activity.recordEntity.getId(), activity.recordEntity.getAppFileID(), activity.getVoiceName(), AsrUtils.buildShortContentPreview(sectionList));
        EventBus.getDefault().post(event);
        activity.showContentOnly();
    }
}
