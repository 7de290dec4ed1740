/*
 * Forwards a click on a row to the adapter's view by calling onItemSelected with the row's adapter
 * position, which is read at the moment of the click.
 */
package app.scanner;

import android.view.View;

public final class DeleteItemClickListener implements View.OnClickListener {
    public final AiImagePreviewFragment.ImageAdapter adapterHolder;
    public final CommonViewHolder viewHolder;

    @Override
    public final void onClick(View v) {
        this.adapterHolder.getView().onItemSelected(this.viewHolder.getAdapterPosition());
    }

    public DeleteItemClickListener(AiImagePreviewFragment.ImageAdapter adapter, CommonViewHolder holder) {
        this.adapterHolder = adapter;
        this.viewHolder = holder;
    }
}
