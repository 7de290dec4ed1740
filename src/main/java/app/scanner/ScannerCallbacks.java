/*
 * The popup owns selectedIndex, which the inner TagAdapter reads to mark the current row and
 * writes when a row is tapped, just before calling the callback. The rows shown come only from
 * setTags on the adapter.
 */
package app.scanner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's tag popup: a full-screen window whose list starts below topSpace. Tapping a
 * tag hands its index to the callback and closes the popup; tapping the dimmed rest closes it.
 */
public class ScannerCallbacks extends PopupWindow {
    public final MainContract.ActivityCallback callback;
    public final List<TagEntity> tags = new ArrayList<>();
    public int selectedIndex;
    public final View topSpace;
    public final RecyclerView tagList;
    public final TagAdapter tagAdapter = new TagAdapter();

    public ScannerCallbacks(Context context, MainContract.ActivityCallback callback) {
        // The true argument makes the window focusable, so it takes touches and key events while
        // shown.
        super(LayoutInflater.from(context).inflate(R.layout.cls_popup_scanner_tag, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.callback = callback;
        View root = getContentView();
        topSpace = root.findViewById(R.id.view_tag_top_space);
        tagList = root.findViewById(R.id.rv_tag_list);
        tagList.setLayoutManager(new LinearLayoutManager(context));
        tagList.setAdapter(tagAdapter);
        // Tapping the cover closes the popup without calling the callback, so the selection stays
        // as it was.
        root.findViewById(R.id.view_tag_cover).setOnClickListener(v -> dismiss());
        // A transparent background keeps the layout's own look, and with outside touch on, touches
        // outside the window dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /**
     * Inner, not static, so it reads and writes the popup's selectedIndex and reaches its
     * callback.
     */
    public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<TagEntity> items = new ArrayList<>();

        public void setTags(List<TagEntity> tags) {
            // Copies the list, so later changes to the caller's list show only after setTags is
            // called again.
            items = new ArrayList<>(tags);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cls_item_scanner_tag_popup, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TagEntity tag = items.get(position);
            TextView name = holder.itemView.findViewById(R.id.tv_tag_name);
            // A tag named Work with 3 local tasks shows as "Work(3)".
            name.setText(tag.getTagName() + "(" + tag.getLocalTaskNumber() + ")");
            name.setSelected(position == selectedIndex);
            holder.itemView.setOnClickListener(v -> {
                // The position is read when the tap happens, so it matches the adapter's current
                // layout.
                selectedIndex = holder.getAdapterPosition();
                // The popup is dismissed before the callback runs, so the callback sees it closed.
                dismiss();
                callback.onTagSelected(selectedIndex);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
