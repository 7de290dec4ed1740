/*
 * Finishes the summary flow when startSummary calls back. It appends an AI-note page, selects the
 * template with the same id, switches to the note tab and starts translation-status polling.
 */
package com.evledex.asrsdk.ui;

import unnamed.ActionCallback;
import unnamed.AudioImportPresenter;

/**
 * 条目添加完成回调处理器
 */
public final class ItemAddedCallback implements ActionCallback {
    public final ItemSelectHandler selectHandler;
    public final int id;

    public ItemAddedCallback(ItemSelectHandler selectHandler, int id) {
        this.selectHandler = selectHandler;
        this.id = id;
    }

    @Override
    public void onFinish() {
        ImportAudioDetailActivity act = selectHandler.listHandler.activity;
        // Passing getCount() as the index puts the new page after the existing ones, e.g. index 2
        // when two pages exist.
        ImportAudioDetailActivity.addAiNotePageOf(act,
                ImportAudioDetailActivity.getPagerAdapter(act).getCount());
        ImportAudioDetailActivity.getAiNoteView(act).selectTemplate(id);
        ImportAudioDetailActivity.selectNoteTab(selectHandler.listHandler.activity);
        ((AudioImportPresenter) ImportAudioDetailActivity.presenterForNotes(selectHandler.listHandler.activity))
                .pollTranslateStatus();
    }
}
