/*
 * DoneCallback that ignores completion, for callers that must pass one but need no follow-up.
 */
package com.evledex.asrsdk.ui;

import unnamed.DoneCallback;

/**
 * 空操作回调
 */
public final class EmptyActionCallback implements DoneCallback {
    public final ImportAudioDetailActivity activity;

    public EmptyActionCallback(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        // 空实现
    }
}
