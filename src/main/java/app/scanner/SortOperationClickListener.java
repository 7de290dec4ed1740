/*
 * On click, resolves the item's position through SortController.resolveIndex and asks the
 * controller's activity, cast to ScannerSortOperationActivity, to crop the item at that position.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

/**
 * 监听重新剪切点击事件
 */
public class SortOperationClickListener implements View.OnClickListener {

    public final SortController owner;
    public final CommonViewHolder item;

    public SortOperationClickListener(SortController owner, CommonViewHolder item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        EmptyMarker activity = this.owner.activity;
        int pos = SortController.resolveIndex(this.owner, this.item);
        ((ScannerSortOperationActivity) activity).cropItem(pos);
    }
}
