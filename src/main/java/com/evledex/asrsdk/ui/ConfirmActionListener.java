package com.evledex.asrsdk.ui;

import unnamed.ActionCallback;
import unnamed.AudioImportPresenter;
import unnamed.ConfirmDialog;

/**
 * 确认操作监听器
 */
public final class ConfirmActionListener implements ConfirmDialog.OnConfirmListener {
    public final ImportAudioDetailActivity activity;

    public ConfirmActionListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Confirming starts text sorting; the section list is refreshed and translate-status polling
     * resumed only after sorting finishes.
     */
    @Override
    public void onConfirm() {
        ((AudioImportPresenter) ImportAudioDetailActivity.getTextSortPresenter(activity))
                .startTextSort(new ActionCallback() {
                    @Override
                    public void onFinish() {
                        ImportAudioDetailActivity.onSectionRemoved(activity);
                        ((AudioImportPresenter) ImportAudioDetailActivity.getTranslatePresenter(activity))
                                .pollTranslateStatus();
                    }
                });
    }
}
