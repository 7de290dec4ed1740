/*
 * Binds each media file of the shown folder to a grid cell with its file name, a thumbnail for
 * images and a checkbox that mirrors selectedImages. Clicks go to a MediaItemClickListener built
 * on each bind. toggleSelection keeps the ordered pick list and the checkbox in step and reports
 * each change to selectionCallback.
 */
package app.scanner;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The album's grid: one row per file of the shown folder, checked while picked. Picks keep the
 * order they were made in and stop at maxCount.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    public ArrayList<MediaItem> images = new ArrayList<>();
    /**
     * Membership checks use MediaItem equality, so equal items count as one pick.
     */
    public final ArrayList<MediaItem> selectedImages = new ArrayList<>();
    public int maxCount;
    public boolean singleSelect;
    public boolean showCamera;
    public boolean clickAfterSelect;
    public Presenter.Callback2 listener;
    public Presenter.SelectionCallback selectionCallback;

    public ImageAdapter(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cls_item_image_selector, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        MediaItem item = images.get(position);
        holder.nameView.setText(new java.io.File(item.path).getName());
        // Recomputed on every bind because recycled holders keep the previous row's check state.
        holder.checkBox.setChecked(selectedImages.contains(item));
        // Only image MIME types get a thumbnail; a null type counts as non-image.
        if (item.mimeType != null && item.mimeType.startsWith("image/")) {
            Glide.with(holder.itemView.getContext()).load(item.uri).into(holder.imageView);
        } else {
            // Clearing cancels any pending load into this recycled view so it cannot show another
            // row's picture.
            Glide.with(holder.itemView.getContext()).clear(holder.imageView);
        }
        // A fresh listener on each bind ties the click to this row's current item.
        holder.itemView.setOnClickListener(new MediaItemClickListener(this, holder, item));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Unpicks a picked item, or picks it while fewer than maxCount are picked; a pick past the
     * maximum is ignored. The selection callback hears of every change.
     */
    public static void toggleSelection(ImageAdapter adapter, ImageHolder holder, MediaItem item) {
        // remove returns true when the item was already picked, which turns the call into an
        // unpick with no cap check.
        if (!adapter.selectedImages.remove(item)) {
            // With maxCount 9 and 9 picked, a tenth tap returns here, leaving the checkbox and the
            // callback untouched.
            if (adapter.selectedImages.size() >= adapter.maxCount) {
                return;
            }
            adapter.selectedImages.add(item);
        }
        // Set from the list rather than flipped, so the box matches the stored selection.
        holder.checkBox.setChecked(adapter.selectedImages.contains(item));
        if (adapter.selectionCallback != null) {
            adapter.selectionCallback.onSelected(item, false, adapter.selectedImages.size());
        }
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView nameView;
        public final CheckBox checkBox;

        public ImageHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_image);
            nameView = view.findViewById(R.id.tv_media_name);
            checkBox = view.findViewById(R.id.cb_media);
        }
    }
}
