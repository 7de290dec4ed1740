/*
 * Error callback that ignores the message and only hides the activity's tip, so a failed request
 * still clears the shown tip.
 */
package com.evledex.asrsdk.ui;

import unnamed.Presenter;

/**
 * 错误后重新加载监听器
 */
public final class ReloadOnErrorListener implements Presenter.ErrorCallback {
    public final ImportAudioDetailActivity activity;

    public ReloadOnErrorListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String msg) {
        activity.hideTip();
    }
}
