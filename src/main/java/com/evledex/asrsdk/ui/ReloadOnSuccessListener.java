/*
 * Result callback that ignores the returned data and only hides the activity's tip once the
 * request succeeds.
 */
package com.evledex.asrsdk.ui;

import unnamed.Presenter;

/**
 * 成功后重新加载监听器
 */
public final class ReloadOnSuccessListener implements Presenter.ResultCallback {
    public final ImportAudioDetailActivity activity;

    public ReloadOnSuccessListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object data) {
        activity.hideTip();
    }
}
