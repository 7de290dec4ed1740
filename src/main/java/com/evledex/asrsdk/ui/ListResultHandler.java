/*
 * Receives the presenter's template list and shows it in a NoteTemplateDialog whose clicks go to
 * ItemSelectHandler; the result must be a List for the cast.
 */
package com.evledex.asrsdk.ui;

import java.util.List;

import unnamed.NoteTemplateDialog;
import unnamed.Presenter;

/**
 * 列表结果回调处理器
 */
public final class ListResultHandler implements Presenter.ResultCallback {
    public final ImportAudioDetailActivity activity;

    public ListResultHandler(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object data) {
        List list = (List) data;
        new NoteTemplateDialog(activity, list, new ItemSelectHandler(this)).show();
    }
}
