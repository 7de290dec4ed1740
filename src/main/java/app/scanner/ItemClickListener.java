/*
 * Turns a click on a row into the adapter's item click callback, passing the adapter, the clicked
 * view and the row's current position.
 */
package app.scanner;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public final BaseQuickAdapter adapter;
    public final CommonViewHolder holder;

    @Override
    public void onClick(View v) {
        int position = this.holder.getAdapterPosition();
        // A position of -1 is RecyclerView's NO_POSITION, meaning the holder has no adapter
        // position right now, so the click is dropped.
        if (position == -1) {
            return;
        } else {
            this.adapter.onItemClickListener.onItemClick(this.adapter, v, position);
        }
    }

    public ItemClickListener(BaseQuickAdapter adapter, CommonViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
