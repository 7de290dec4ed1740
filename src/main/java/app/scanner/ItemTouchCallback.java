/*
 * Lets an ItemTouchHelper reorder a BaseMultiAdapter's data rows by dragging, while the adapter
 * does the moving. getMovementFlags and onMove turn away positions the adapter does not count as
 * data. The drag callbacks tell the adapter when a drag starts, on each move, and when it ends.
 */
package app.scanner;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets ItemTouchHelper drag the data rows of a BaseMultiAdapter up and down (no swiping, no
 * dragging of the add tile or load-more row); the adapter does the moving.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    public final BaseMultiAdapter adapter;

    public ItemTouchCallback(BaseMultiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long press never starts a drag, so a drag begins only when ItemTouchHelper.startDrag is
        // called.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows outside the data range get no flags, so they cannot be picked up.
        if (!adapter.isDataPosition(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        // Data rows may move in all four directions; the swipe flags are 0.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false for a non-data target keeps a dragged row from passing the add tile or
        // load-more row.
        if (!adapter.isDataPosition(target.getAdapterPosition())) {
            return false;
        }
        adapter.onItemDragMoving(source, target);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper also calls this with a null holder when the drag is released, hence the
        // null check.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            adapter.onItemDragStart(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs once the dragged row has settled, so onItemDragEnd comes after the last
        // onItemDragMoving.
        adapter.onItemDragEnd(viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
