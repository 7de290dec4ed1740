/*
 * Click listener for one image card: at click time it reads the card holder's adapter position and
 * passes it to the adapter view's onItemSelected.
 */
package app.scanner;

import android.view.View;

public final class ImageCardClickListener implements View.OnClickListener {
    public final AiImagePreviewFragment.ImageAdapter adapterHolder;
    public final CommonViewHolder itemHolder;

    public ImageCardClickListener(AiImagePreviewFragment.ImageAdapter adapterHolder, CommonViewHolder itemHolder) {
        this.adapterHolder = adapterHolder;
        this.itemHolder = itemHolder;
    }

    @Override
    public final void onClick(View v) {
        adapterHolder.getView().onItemSelected(itemHolder.getAdapterPosition());
    }
}
