/*
 * Inverts the received flag into the search panel's enabled state: true disables the panel and
 * false enables it.
 */
package com.evledex.asrsdk.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 状态切换监听器
 */
public final class ToggleStateListener implements Function1<Boolean, Unit> {
    public final ImportAudioDetailActivity activity;

    public ToggleStateListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Boolean enabled) {
        ImportAudioDetailActivity.setSearchPanelEnabled(activity, !enabled);
        return null;
    }
}
