/*
 * Handles a tap on one folder row. It stores that row's current adapter position as the adapter's
 * selection and calls notifyDataSetChanged, so every row rebinds against the new selectedPosition.
 * It then passes the folder captured at construction to the adapter's listener, if one is set.
 */
package app.scanner;

import android.view.View;

public class FolderClickListener implements View.OnClickListener {

    public final FolderAdapter adapter;
    public final FolderAdapter.FolderViewHolder holder;
    public final Folder item;

    public FolderClickListener(FolderAdapter adapter, FolderAdapter.FolderViewHolder holder, Folder item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.notifyDataSetChanged();
        FolderAdapter.OnFolderSelectedListener listener = adapter.listener;
        if (listener != null) {
            listener.onFolderSelected(item);
        }
    }
}
