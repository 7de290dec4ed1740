/*
 * On confirmation, asks the activity's order presenter to start text sorting. When that request
 * calls back, the AI-order tab is added to the activity and translation-status polling starts on
 * the same presenter.
 */
package com.evledex.asrsdk.ui;

import unnamed.ConfirmCallback;

import unnamed.ActionCallback;
import unnamed.AudioImportPresenter;

/**
 * 确认操作监听器
 */
public final class ConfirmActionListener implements ConfirmCallback {
    public final ImportAudioDetailActivity activity;

    public ConfirmActionListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        ((AudioImportPresenter) ImportAudioDetailActivity.presenterForOrder(activity))
                .startTextSort(new ActionCallback() {
                    @Override
                    public void onFinish() {
                        // Runs when startTextSort calls onFinish: the tab is added first, then
                        // polling is started.
                        ImportAudioDetailActivity.addAiOrderTabOf(activity);
                        ((AudioImportPresenter) ImportAudioDetailActivity.presenterForOrder(activity))
                                .pollTranslateStatus();
                    }
                });
    }
}
