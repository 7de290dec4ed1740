/*
 * Starts a drag of the long-pressed item through the adapter's ItemTouchHelper when a helper is
 * set and dragging is enabled.
 */
package app.scanner;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import cn.evledex.cloudscanner.R;

/**
 * 监听长按拖拽事件
 */
public class DragLongClickListener implements View.OnLongClickListener {
    public final BaseMultiAdapter host;

    public DragLongClickListener(BaseMultiAdapter host) {
        this.host = host;
    }
    /**
     * itemview长按事件
     */
    @Override
    public boolean onLongClick(View view) {
        ItemTouchHelper itemTouchHelper = host.itemTouchHelper;
        if (itemTouchHelper != null && host.dragEnabled) {
            // The item view must carry its ViewHolder under the
            // cls_BaseQuickAdapter_viewholder_support tag key.
            itemTouchHelper.startDrag((RecyclerView.ViewHolder) view.getTag(R.id.cls_BaseQuickAdapter_viewholder_support));
        }
        // Returns true in every case, so the long press counts as handled even when no drag
        // starts.
        return true;
    }
}
