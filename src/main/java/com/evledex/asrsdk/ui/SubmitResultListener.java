/*
 * After a submit succeeds, clears the adapter's selection helpers and posts a SaveEvent on the
 * default EventBus. The event carries the record id, app file id, title and a short preview built
 * from selectedItems; the tip is hidden last.
 */
package com.evledex.asrsdk.ui;

import org.greenrobot.eventbus.EventBus;
import java.util.List;

import unnamed.AsrUtils;
import unnamed.Presenter;
import unnamed.SaveEvent;

/**
 * 提交结果监听器
 */
public final class SubmitResultListener implements Presenter.ResultCallback {
    public final ImportAudioDetailActivity activity;
    /**
     * Items captured when the submit started; used only to build the event's preview.
     */
    public final List selectedItems;

    public SubmitResultListener(ImportAudioDetailActivity activity, List selectedItems) {
        this.activity = activity;
        this.selectedItems = selectedItems;
    }

    @Override
    public void onResult(Object t) {
        ImportAudioDetailActivity.getSectionAdapter(activity).clearSelectHelpers();
        EventBus.getDefault().post(new SaveEvent(
                activity.convertRecord.getId(),
                activity.convertRecord.getAppFileID(),
                activity.getTitleText(),
                AsrUtils.buildShortContentPreview(selectedItems)));
        activity.hideTip();
    }
}
