/*
 * CompleteCallback that ignores completion, for callers that must supply one but need no
 * follow-up.
 */
package com.evledex.asrsdk.ui;

import unnamed.CompleteCallback;

/**
 * 空回调
 */
public final class NoOpCallback implements CompleteCallback {
    public final ImportAudioDetailActivity activity;

    public NoOpCallback(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // 空实现
    }
}
