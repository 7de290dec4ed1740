package com.evledex.asrsdk.ui;

import android.view.View;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.SectionBean;

import java.util.List;

import unnamed.AsrUtils;
import unnamed.AudioImportPresenter;
import unnamed.BaseAdapterItem;
import unnamed.EditorDialogBuilder;
import unnamed.SectionDefaults;
import unnamed.ToastUtil;

/**
 * 列表项操作点击监听器
 */
public final class ItemActionClickListener implements BaseAdapterItem.OnItemClickListener {
    public final ImportAudioDetailActivity activity;

    public ItemActionClickListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseAdapterItem con, View view, int pos) {
        SectionBean dt = (SectionBean) ImportAudioDetailActivity.getSectionAdapter(activity).getItems().get(pos);
        if (view.getId() == R.id.tv_edit) {
            // 编辑操作
            ImportAudioDetailActivity.setEditing(activity, true);
            activity.hideEditPanel();
            // Playback position in ms when editing began, truncated to int; the dismiss listener
            // highlights and refreshes at this value.
            int origin = (int) ImportAudioDetailActivity.getCurrentPositionMs(activity);

            // Both editor actions hide the keyboard and start the section edit the same way; the
            // section is read from the adapter again at pos for build.
            ImportAudioDetailActivity.setEditorDialog(activity, new EditorDialogBuilder(
                    activity,
                    activity.recordEntity.isFlag(),
                    (s, editable) -> showEditSheetAlt(view, dt, pos, s, editable),
                    SectionDefaults.EMPTY,
                    (s, editable) -> showEditSheet(view, dt, pos, s, editable))
                    .build((SectionBean) ImportAudioDetailActivity.getSectionAdapter(activity).getItems().get(pos),
                            ImportAudioDetailActivity.getSectionPrefix(activity)));

            ImportAudioDetailActivity.getEditorDialog(activity).show();
            // The dismiss listener is attached after show(); it clears the editing flag and the
            // stored dialog.
            ImportAudioDetailActivity.getEditorDialog(activity).setOnDismissListener(
                    new EditDialogDismissListener(this, origin));
            // While the editor is open, the highlight follows the dialog's playPosition.
            ImportAudioDetailActivity.highlightSection(activity,
                    ImportAudioDetailActivity.getEditorDialog(activity).playPosition);
        } else if (view.getId() == R.id.tv_confirm) {
            // 确认操作
            ((AudioImportPresenter) ImportAudioDetailActivity.getConfirmPresenter(activity))
                    .rejectSection(dt.getStaffCode(), "1",
                            result -> confirmSuccess(pos, result));
        } else if (view.getId() == R.id.tv_cancel) {
            // 取消操作
            ((AudioImportPresenter) ImportAudioDetailActivity.getCancelPresenter(activity))
                    .rejectSection(dt.getStaffCode(), "2",
                            result -> rejectSuccess(pos, result));
        }
    }

    private void rejectSuccess(int pos, Object result) {
        // On reject success the item gets status 2 with the all-done flag fixed at false.
        ImportAudioDetailActivity.getSectionAdapter(activity).updateItem(2, pos, false);
        ((AudioImportPresenter) ImportAudioDetailActivity.getRejectStatusPresenter(activity))
                .updateSegmentStatus(2, pos);
        ToastUtil.show("任务驳回成功");
    }

    private void showEditSheet(View view, SectionBean dt, int pos, List tagList, String textContent) {
        AsrUtils.hideKeyboard(activity, view);
        ImportAudioDetailActivity.startSectionEdit(activity, textContent, tagList, dt, pos);
    }

    private void confirmSuccess(int pos, Object result) {
        ((AudioImportPresenter) ImportAudioDetailActivity.getConfirmStatusPresenter(activity))
                .updateSegmentStatus(1, pos);
        boolean flag = ((AudioImportPresenter) ImportAudioDetailActivity.getSectionPresenter(activity))
                .isAllSectionsDone();
        ImportAudioDetailActivity.getSectionAdapter(activity).updateItem(1, pos, flag);
        if (flag) {
            ImportAudioDetailActivity.onAllSectionsDone(activity);
        }
        ToastUtil.show("操作成功");
    }

    private void showEditSheetAlt(View view, SectionBean dt, int pos, List tagList, String textContent) {
        AsrUtils.hideKeyboard(activity, view);
        ImportAudioDetailActivity.startSectionEdit(activity, textContent, tagList, dt, pos);
    }
}
