package app.scanner;

import android.support.v7.widget.RecyclerView;

/**
 * Told about a row drag of a draggable list: picked up, moved from one position to another,
 * dropped.
 */
public abstract class DragCallback {
    public void onSelected(RecyclerView.ViewHolder holder, int pos) {
    }

    public void onMove(RecyclerView.ViewHolder source, int fromPosition, RecyclerView.ViewHolder target, int toPosition) {
    }

    public void onClear(RecyclerView.ViewHolder holder, int pos) {
    }
}
