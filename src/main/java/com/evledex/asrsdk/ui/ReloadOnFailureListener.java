/*
 * Error callback that ignores the message and only hides the activity's tip, the same as
 * ReloadOnErrorListener.
 */
package com.evledex.asrsdk.ui;

import unnamed.Presenter;

/**
 * 失败后重新加载监听器
 */
public final class ReloadOnFailureListener implements Presenter.ErrorCallback {
    public final ImportAudioDetailActivity activity;

    public ReloadOnFailureListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String msg) {
        activity.hideTip();
    }
}
