package app.scanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

import java.util.Collections;
import java.util.List;

/**
 * Rows of the tag manager: the tag chip, its number of local documents, a delete button and a drag
 * handle. Dragging by the handle reorders the list; onItemDragListener hears start, moves and end.
 */
public class LabelAdapter extends BaseQuickAdapter<TagEntity, CommonViewHolder> {
    public DragCallback onItemDragListener;
    public ItemTouchHelper itemTouchHelper;
    public int dragViewId;
    public boolean dragOnLongPress;

    public LabelAdapter(Context context, List<TagEntity> data) {
        super(R.layout.cls_item_label_manager, data);
        this.context = context;
    }

    public void enableDragItem(ItemTouchHelper itemTouchHelper, int dragViewId, boolean dragOnLongPress) {
        this.itemTouchHelper = itemTouchHelper;
        this.dragViewId = dragViewId;
        this.dragOnLongPress = dragOnLongPress;
    }

    public void onDataSizeChanged(int size) {
        notifyIfSizeMatches(size);
    }

    @Override
    public void convert(final CommonViewHolder helper, TagEntity item) {
        TextView name = helper.findView(R.id.tv_label_item_name);
        GradientDrawable chip = new GradientDrawable();
        chip.setColor(Color.parseColor(item.getTagColour()));
        chip.setCornerRadius(FileUtils.dpToPxRounded(2.75f));
        name.setBackground(chip);
        name.setText(item.getTagName());
        name.setTextColor(Color.parseColor(item.getFontColour()));
        ((TextView) helper.findView(R.id.tv_label_count)).setText(item.getLocalTaskNumber() + "个文档");
        helper.setOnClickListeners(R.id.label_delete);
        View handle = helper.findView(dragViewId);
        if (itemTouchHelper != null && handle != null) {
            if (dragOnLongPress) {
                handle.setOnLongClickListener(v -> {
                    itemTouchHelper.startDrag(helper);
                    return true;
                });
            } else {
                handle.setOnTouchListener((v, event) -> {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startDrag(helper);
                    }
                    return false;
                });
            }
        }
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragStart(holder, holder.getAdapterPosition());
        }
    }

    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < 0 || to < 0 || from >= data.size() || to >= data.size()) {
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
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragEnd(holder, holder.getAdapterPosition());
        }
    }
}
