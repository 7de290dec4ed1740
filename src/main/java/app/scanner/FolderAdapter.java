/*
 * Shows one RecyclerView row per Folder in folders: the folder name, a marker on the row at
 * selectedPosition, the image count, and the first image as a thumbnail loaded by Glide.
 * onCreateViewHolder inflates each row into a FolderViewHolder, which looks up its views once.
 * onBindViewHolder then fills the row and attaches a FolderClickListener built for the bound
 * folder and holder.
 */
package app.scanner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class FolderAdapter extends RecyclerView.Adapter {
    public boolean useThumbnail;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Index of the row that shows the selection marker. It defaults to 0, so the first folder is
     * marked, and a change appears only after the rows are bound again.
     */
    public int selectedPosition;
    public OnFolderSelectedListener listener;
    public ArrayList<Folder> folders;

    public FolderAdapter(Context context, ArrayList<Folder> folders) {
        // Decided once at construction: on Android Q or later the first image's uri is loaded,
        // otherwise its name.
        this.useThumbnail = FileUtils.isAndroidQOrLater();
        this.context = context;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.cls_adapter_folder, parent, false);
        return new FolderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        final Folder folder = folders.get(position);
        ArrayList<MediaItem> images = folder.images;

        folderViewHolder.nameView.setText(folder.name);
        folderViewHolder.selectView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        if (images != null && !images.isEmpty()) {
            folderViewHolder.sizeView.setText(context.getString(R.string.selector_image_num, images.size()));
            // Disk caching is turned off, so every bind loads the first image again from its
            // source.
            Glide.with(context)
                    .load(this.useThumbnail ? images.get(0).uri : images.get(0).name)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(folderViewHolder.thumbView);
        } else {
            folderViewHolder.sizeView.setText(context.getString(R.string.selector_image_num, 0));
            // Clearing the bitmap keeps a recycled row from showing another folder's thumbnail
            // when this folder has no images.
            folderViewHolder.thumbView.setImageBitmap(null);
        }

        // A new listener is made on each bind, tying the click to this folder and holder rather
        // than to a stored position.
        folderViewHolder.itemView.setOnClickListener(new FolderClickListener(this, folderViewHolder, folder));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return folders == null ? 0 : folders.size();
    }

    public interface OnFolderSelectedListener {
        void onFolderSelected(Folder folder);
    }

    public static class FolderViewHolder extends
            RecyclerView.ViewHolder {
        public ImageView thumbView;
        public ImageView selectView;
        public TextView nameView;
        public TextView sizeView;

        public FolderViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.iv_image);
            selectView = view.findViewById(R.id.iv_select);
            nameView = view.findViewById(R.id.tv_folder_name);
            sizeView = view.findViewById(R.id.tv_folder_size);
        }
    }
}
