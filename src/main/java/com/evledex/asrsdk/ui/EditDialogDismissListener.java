/*
 * Restores the activity after the section editor dialog closes. It clears the renaming flag and
 * the stored dialog reference, hides the read tip, sets progress back to the position saved before
 * editing, refreshes the section list and scrolls the waveform.
 */
package com.evledex.asrsdk.ui;

import android.content.DialogInterface;

/**
 * 编辑对话框关闭监听器
 */
public final class EditDialogDismissListener implements DialogInterface.OnDismissListener {
    public final ItemActionClickListener parent;
    /**
     * Playback position captured by ItemActionClickListener from getCurrentPositionMs before the
     * editor opened.
     */
    public final int position;

    public EditDialogDismissListener(ItemActionClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ImportAudioDetailActivity.setRenaming(parent.activity, false);
        ImportAudioDetailActivity.setEditorDialog(parent.activity, null);
        ImportAudioDetailActivity.hideReadTip(parent.activity);
        ImportAudioDetailActivity.updateProgressOf(parent.activity, position);
        ImportAudioDetailActivity.getSectionAdapter(parent.activity).notifyDataSetChanged();
        // Both operands are doubles, so lastPosition 30000 over duration 120000 gives 0.25; a zero
        // duration yields Infinity or NaN rather than an exception.
        double ratio = (double) parent.activity.lastPosition
                / (double) ImportAudioDetailActivity.durationOf(parent.activity);
        parent.activity.scrollWaveTo(ratio);
    }
}
