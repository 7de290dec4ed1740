package com.evledex.asrsdk.ui;

import unnamed.cc2;
import unnamed.se2;

/**
 * 状态切换监听器
 */
public final class ToggleStateListener implements se2<Boolean, cc2> {
    public final ImportAudioDetailActivity activity;

    public ToggleStateListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public cc2 invoke(Boolean enabled) {
        // Seeking is enabled exactly when the flag is false; a null flag throws on unboxing.
        ImportAudioDetailActivity.setSeekEnabled(activity, !enabled);
        return null;
    }
}
