/*
 * Handles a pick from the export dialog: the item's id (1, 2 or 3, as built by
 * ExportMenuClickListener) becomes the activity's AI type, then storage permission is requested.
 */
package com.evledex.asrsdk.ui;

import com.evledex.asrsdk.bean.ast.IconItem;

import unnamed.CircularSelectDialog;

/**
 * 导出菜单选择监听器
 */
public final class ExportMenuSelectListener implements CircularSelectDialog.OnItemSelectListener {
    public final ExportMenuClickListener parent;

    public ExportMenuSelectListener(ExportMenuClickListener parent) {
        this.parent = parent;
    }

    @Override
    public boolean onSelect(IconItem item) {
        ImportAudioDetailActivity.setAiType(parent.activity, item.getId());
        ImportAudioDetailActivity.requestSdcardPermission(parent.activity);
        return true;
    }
}
