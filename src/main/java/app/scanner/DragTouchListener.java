/*
 * Touch listener that starts a drag on a RecyclerView item when the finger goes down and the
 * adapter allows dragging.
 */
package app.scanner;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import cn.evledex.cloudscanner.R;

public class DragTouchListener implements View.OnTouchListener {

    public final BaseMultiAdapter adapter;

    public DragTouchListener(BaseMultiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // If dragging is locked, the down event falls through and is not consumed.
                if(!adapter.dragLocked) {
                    ItemTouchHelper helper = adapter.itemTouchHelper;
                    if(helper != null && adapter.dragEnabled) {
                        // The view holder is read from the view's tag, so each handle view must be
                        // tagged with its holder before touches arrive.
                        helper.startDrag((RecyclerView.ViewHolder)v.getTag(R.id.cls_BaseQuickAdapter_viewholder_support));
                    }
                    // The down event is consumed whenever dragging is not locked, even if no drag
                    // started.
                    return true;
                }
                break;
        }

        // Moves, ups and other actions are never consumed.
        return false;
    }
}
