package app.scanner;

import android.view.View;

public final class DeleteItemClickListener implements View.OnClickListener {
    public final ImagePanel.ImageAdapter adapterHolder;
    public final CommonViewHolder viewHolder;

    @Override
    public final void onClick(View v) {
        // The position is passed unchecked, so onItemSelected may receive -1 when the holder is
        // unbound.
        this.adapterHolder.presenterView.onItemSelected(this.viewHolder.getAdapterPosition());
    }

    public DeleteItemClickListener(ImagePanel.ImageAdapter adapter, CommonViewHolder holder) {
        this.adapterHolder = adapter;
        this.viewHolder = holder;
    }
}
