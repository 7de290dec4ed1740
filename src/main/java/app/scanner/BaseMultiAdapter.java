package app.scanner;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import cn.evledex.cloudscanner.R;

import java.util.Collections;
import java.util.List;

/**
 * A BaseQuickAdapter whose data rows can be dragged into a new order. enableDrag names the row
 * view that starts a drag (on a long press, or on touch when dragLocked is off); ItemTouchCallback
 * reports the drag here, and dragCallback hears of it.
 */
public abstract class BaseMultiAdapter<T, K extends CommonViewHolder> extends BaseQuickAdapter<T, K> {
    public ItemTouchHelper itemTouchHelper;
    public boolean dragEnabled;
    public boolean dragLocked = true;
    public int toggleViewId;
    public DragCallback dragCallback;

    public BaseMultiAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableDrag(ItemTouchHelper helper, int toggleViewId, boolean dragOnLongPress) {
        this.itemTouchHelper = helper;
        this.toggleViewId = toggleViewId;
        this.dragEnabled = true;
        this.dragLocked = dragOnLongPress;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        super.onBindViewHolder(holder, position);
        if (itemTouchHelper == null || !dragEnabled || position >= data.size()) {
            return;
        }
        View toggle = toggleViewId != 0 ? holder.findView(toggleViewId) : null;
        if (toggle == null) {
            toggle = holder.itemView;
        }
        toggle.setTag(R.id.cls_BaseQuickAdapter_viewholder_support, holder);
        if (dragLocked) {
            toggle.setOnLongClickListener(new DragLongClickListener(this));
        } else {
            toggle.setOnTouchListener(new DragTouchListener(this));
        }
    }

    public boolean isDataPosition(int position) {
        return position >= 0 && position < data.size();
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (dragCallback != null) {
            dragCallback.onSelected(holder, holder.getAdapterPosition());
        }
    }

    /**
     * Moves the dragged item step by step to the target row, so the rows between shift by one.
     */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (!isDataPosition(from) || !isDataPosition(to)) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
        if (dragCallback != null) {
            dragCallback.onMove(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (dragCallback != null) {
            dragCallback.onClear(holder, holder.getAdapterPosition());
        }
    }
}
