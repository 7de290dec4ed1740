/*
 * Builds the export choices when the export entry is tapped. Original text (id 3) is always
 * offered, normalized text (id 2) and summary (id 1) only when the activity has those results.
 * With one choice the AI type is set to 3 and storage permission is requested at once; otherwise a
 * selection dialog is shown, and ExportMenuSelectListener does the same with the picked id. The
 * more-menu is dismissed in both cases.
 */
package com.evledex.asrsdk.ui;

import android.view.View;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.IconItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.CircularSelectDialog;

/**
 * 导出菜单点击监听器
 */
public final class ExportMenuClickListener implements View.OnClickListener {
    public final ImportAudioDetailActivity activity;

    public ExportMenuClickListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<IconItem> items = new ArrayList<>();
        items.add(new IconItem(3, activity.getString(R.string.ast_origin_text)));
        if (ImportAudioDetailActivity.hasAiOrderResult(activity)) {
            items.add(new IconItem(2, activity.getString(R.string.ast_normalized_text)));
        }
        if (ImportAudioDetailActivity.hasAiNoteResult(activity)) {
            items.add(new IconItem(1, activity.getString(R.string.ast_summary_text)));
        }
        // Size 1 means only the original-text item is present, so no dialog is needed.
        if (items.size() == 1) {
            ImportAudioDetailActivity.setAiType(activity, 3);
            ImportAudioDetailActivity.requestSdcardPermission(activity);
        } else {
            CircularSelectDialog dialog = new CircularSelectDialog(activity, items);
            dialog.listener = new ExportMenuSelectListener(this);
            dialog.show();
        }
        if (ImportAudioDetailActivity.getMoreMenu(activity) != null) {
            ImportAudioDetailActivity.getMoreMenu(activity).dismiss();
        }
    }
}
