/*
 * A bottom dialog at full screen width that lists named icon items and reports the tapped one to
 * an optional listener. The constructor copies the given list, onViewAttached finds the
 * RecyclerView, and initViews builds the adapter from the copy. initViews therefore needs
 * recyclerView to have been set first. The listener's return value decides whether a tap closes
 * the dialog, and a separate close button always dismisses it.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.IconItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 在底部弹出
 */
public final class CircularSelectDialog extends BaseDialog {
    public RecyclerView recyclerView;
    public BaseAdapterItem<IconItem, ViewHolder> adapter;
    /**
     * The dialog's own copy of the constructor list, so later changes to the caller's list are not
     * seen. It stays empty when null is passed.
     */
    public List<IconItem> items = new ArrayList<>();
    /**
     * Optional; when it is null, every item tap closes the dialog.
     */
    public OnItemSelectListener listener;

    public CircularSelectDialog(Context context, List<IconItem> list) {
        super(context);
        if (list != null) {
            items.addAll(list);
        }
    }

    @Override
    public final void onViewAttached(View view) {
        super.onViewAttached(view);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.asr_dialog_circular_select;
    }

    @Override
    public final void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseAdapterItem<IconItem, ViewHolder>(R.layout.asr_item_bottom_select) {
            @Override
            public final void convert(ViewHolder helper, IconItem item) {
                helper.setText(R.id.tv_name, item.getName());
                // Registers the button so its taps reach onItemChildClick below.
                helper.addOnClickListener(R.id.bt_item);

                // Hides the divider under the last row only: with three items, rows 0 and 1 show
                // it and row 2 does not.
                helper.setVisible(R.id.line, helper.getAdapterPosition() != CircularSelectDialog.this.adapter.getItemCount() - 1);

            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setNewData(items);
        adapter.onItemChildClickListener = new BaseAdapterItem.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseAdapterItem clickedAdapter, View view, int position) {
                // The item is read before the view id is checked; only the bt_item button acts on
                // it.
                IconItem item = adapter.getItem(position);

                int id = view.getId();
                if (id == R.id.bt_item) {
                    // With no listener the dialog closes; otherwise it closes only when onSelect
                    // returns true.
                    if (listener == null || listener.onSelect(item)) {
                        dismiss();
                    }
                }
            }
        };
    }

    @Override
    public final void initCloseButton(View view) {
        // The base setup runs first, then the close button gets its own dismiss handler.
        super.initCloseButton(view);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int id = v.getId();
                if (id == R.id.bt_close) {
                    dismiss();
                }
            }
        };
        findViewById(R.id.bt_close).setOnClickListener(clickListener);
    }

    @Override
    public final void setWindowAttributes() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Anchored to the bottom at the full display width.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setWindowAnimations(getAnimationStyle());
        window.setAttributes(attributes);
    }

    public interface OnItemSelectListener {
        /**
         * @param item 被点击的选项
         * @return true 关闭窗口 false 不会关闭
         */
        boolean onSelect(IconItem item);
    }
}
