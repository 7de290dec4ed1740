/*
 * Dispatches clicks on a section row's child views by view id. Edit opens the editor dialog, sets
 * the renaming flag and registers EditDialogDismissListener to undo that state. Confirm and cancel
 * send rejectSection with status "1" or "2", and their results come back through confirmSuccess
 * and rejectSuccess.
 */
package com.evledex.asrsdk.ui;

import android.view.View;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.SectionBean;

import java.util.List;

import unnamed.AsrUtils;
import unnamed.AudioImportPresenter;
import unnamed.BaseAdapterItem;
import unnamed.EditorDialogBuilder;
import unnamed.ToastUtil;

/**
 * 列表项操作点击监听器
 */
public final class ItemActionClickListener implements BaseAdapterItem.OnItemChildClickListener {
    public final ImportAudioDetailActivity activity;

    public ItemActionClickListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseAdapterItem adapter, View view, int pos) {
        // The row's SectionBean is fetched once by pos and shared by all three branches; pos must
        // index the adapter's data.
        SectionBean section = (SectionBean) ImportAudioDetailActivity.getSectionAdapter(activity).getData().get(pos);
        if (view.getId() == R.id.tv_edit) {
            // 编辑操作
            ImportAudioDetailActivity.setRenaming(activity, true);
            ImportAudioDetailActivity.hideReadTip(activity);
            // Saved before the dialog opens so the dismiss listener can return progress here; the
            // value is narrowed to int.
            int origin = (int) ImportAudioDetailActivity.getCurrentPositionMs(activity);

            // Each save lambda passes its first argument to saveSectionEdit as the tag list and
            // its second as the text.
            ImportAudioDetailActivity.setEditorDialog(activity, new EditorDialogBuilder(
                    activity,
                    activity.convertRecord.isFlag(),
                    (s, editable) -> showEditSheetAlt(view, section, pos, s, editable),
                    null,
                    (s, editable) -> showEditSheet(view, section, pos, s, editable))
                    .build((SectionBean) ImportAudioDetailActivity.getSectionAdapter(activity).getData().get(pos),
                            section.getStartTime()));

            ImportAudioDetailActivity.getEditorDialog(activity).show();
            // The listener gets origin, so closing the dialog resets progress to where playback
            // was.
            ImportAudioDetailActivity.getEditorDialog(activity).setOnDismissListener(
                    new EditDialogDismissListener(this, origin));
            ImportAudioDetailActivity.updateProgressOf(activity,
                    ImportAudioDetailActivity.getEditorDialog(activity).playPosition);
        } else if (view.getId() == R.id.tv_confirm) {
            // 确认操作
            ((AudioImportPresenter) ImportAudioDetailActivity.presenterForEdit(activity))
                    .rejectSection(section.getStaffCode(), "1",
                            result -> confirmSuccess(pos, result));
        } else if (view.getId() == R.id.tv_cancel) {
            // 取消操作
            ((AudioImportPresenter) ImportAudioDetailActivity.presenterForEdit(activity))
                    .rejectSection(section.getStaffCode(), "2",
                            result -> rejectSuccess(pos, result));
        }
    }

    /**
     * Cancel path: marks the row with state 2 and a false all-done flag, records status 2 in the
     * presenter, then shows a toast.
     */
    private void rejectSuccess(int pos, Object result) {
        ImportAudioDetailActivity.getSectionAdapter(activity).updateRejectState(2, pos, false);
        ((AudioImportPresenter) ImportAudioDetailActivity.presenterForEdit(activity))
                .updateSegmentStatus(2, pos);
        ToastUtil.show("任务驳回成功");
    }

    /**
     * Hides the keyboard from the tapped view, then saves the edited text and tags for the section
     * at pos.
     */
    private void showEditSheet(View view, SectionBean section, int pos, List tagList, String textContent) {
        AsrUtils.hideKeyboard(activity, view);
        ImportAudioDetailActivity.saveSectionEdit(activity, textContent, tagList, section, pos);
    }

    /**
     * Status 1 is recorded first so isAllSectionsDone counts this section; when it returns true,
     * submit state is updated with (false, 0).
     */
    private void confirmSuccess(int pos, Object result) {
        ((AudioImportPresenter) ImportAudioDetailActivity.presenterForEdit(activity))
                .updateSegmentStatus(1, pos);
        boolean flag = ((AudioImportPresenter) ImportAudioDetailActivity.presenterForEdit(activity))
                .isAllSectionsDone();
        ImportAudioDetailActivity.getSectionAdapter(activity).updateRejectState(1, pos, flag);
        if (flag) {
            activity.updateSubmitState(false, 0);
        }
        ToastUtil.show("操作成功");
    }

    private void showEditSheetAlt(View view, SectionBean section, int pos, List tagList, String textContent) {
        AsrUtils.hideKeyboard(activity, view);
        ImportAudioDetailActivity.saveSectionEdit(activity, textContent, tagList, section, pos);
    }
}
