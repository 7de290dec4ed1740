/*
 * When a note template is clicked, starts a summary for that template id; ItemAddedCallback
 * carries the same id for the UI work that follows.
 */
package com.evledex.asrsdk.ui;

import unnamed.AudioImportPresenter;
import unnamed.OnNoteClickListener;

/**
 * 列表项选择处理器
 */
public final class ItemSelectHandler implements OnNoteClickListener {
    public final ListResultHandler listHandler;

    public ItemSelectHandler(ListResultHandler listHandler) {
        this.listHandler = listHandler;
    }

    @Override
    public void onNoteClick(int id) {
        ImportAudioDetailActivity act = listHandler.activity;
        ((AudioImportPresenter) ImportAudioDetailActivity.presenterForAudio(act))
                .startSummary(id, new ItemAddedCallback(this, id));
    }
}
