/*
 * Handles a tap on one media cell of ImageAdapter. In single-select mode it only reports the tap.
 * Otherwise it toggles the item's selection and, when clickAfterSelect is set, reports the tap as
 * well. Reports go to the adapter's Callback2 with a media index derived from the holder's adapter
 * position, and are skipped when no listener is set.
 */
package app.scanner;

import android.view.View;

public class MediaItemClickListener implements View.OnClickListener {
    public final ImageAdapter.ImageHolder holder;
    public final ImageAdapter adapter;
    public final MediaItem item;

    @Override
    public void onClick(View view) {
        Presenter.Callback2 listener;
        int adapterPosition;
        MediaItem mediaItem;
        ImageAdapter imageAdapter = this.adapter;
        if (imageAdapter.singleSelect) {
            if (imageAdapter.listener != null) {
                // The position is read when the click happens, so it reflects where the holder
                // sits in the list at that moment.
                adapterPosition = this.holder.getAdapterPosition();
                ImageAdapter currentAdapter = this.adapter;
                listener = currentAdapter.listener;
                mediaItem = this.item;
                // The leading camera item shifts all media positions by one.
                if (currentAdapter.showCamera) {
                    adapterPosition--;
                }
            } else {
                return;
            }
        } else if (!imageAdapter.clickAfterSelect) {
            ImageAdapter.toggleSelection(imageAdapter, this.holder, this.item);
            return;
        } else {
            ImageAdapter.toggleSelection(imageAdapter, this.holder, this.item);
            if (this.adapter.listener != null) {
                adapterPosition = this.holder.getAdapterPosition();
                ImageAdapter currentAdapter = this.adapter;
                listener = currentAdapter.listener;
                mediaItem = this.item;
                // For example, with the camera shown, adapter position 3 becomes media index 2.
                if (currentAdapter.showCamera) {
                    adapterPosition--;
                }
            } else {
                return;
            }
        }
        listener.onMediaClick(mediaItem, adapterPosition);
    }

    public MediaItemClickListener(ImageAdapter adapter, ImageAdapter.ImageHolder holder, MediaItem mediaItem) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = mediaItem;
    }
}
