/*
 * Bottom-anchored, full-width dialog that lists operation items as rows. initViews inflates one
 * view per item, in the order of the list given at construction. Each row forwards clicks to a
 * MenuItemClickListener built from this dialog and that item.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;

import java.util.List;

public class OperationBarDialog extends BaseDialog {

    public final List<OperationBarView.OperationItem> items;
    public final OperationBarView.OnItemClickListener listener;
    public LinearLayout contentLayout;

    public OperationBarDialog(Context context, List<OperationBarView.OperationItem> items, OperationBarView.OnItemClickListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_operation_bar;
    }

    @Override
    public void initViews() {
        contentLayout = findViewById(R.id.content_layout);
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
        // Disabled items still get a click listener, but they are made unclickable and drawn at
        // 40% opacity.
        for (final OperationBarView.OperationItem item : items) {
            View menuItemView = LayoutInflater.from(getContext()).inflate(R.layout.cls_layout_operation_dialog_item, contentLayout, false);
            ImageView icon = menuItemView.findViewById(R.id.icon);
            TextView title = menuItemView.findViewById(R.id.text);
            TextView minorText = menuItemView.findViewById(R.id.minor_text);
            title.setText(item.title);
            icon.setImageResource(item.iconRes);
            menuItemView.setOnClickListener(new MenuItemClickListener(this, item));
            menuItemView.setClickable(item.enabled);
            menuItemView.setAlpha(item.enabled ? 1 : 0.4f);
            // The secondary text line is hidden when extra is null or empty. Otherwise it is
            // shown, grey for enabled items and in the black text colour for disabled ones.
            if (item.extra == null || item.extra.length() == 0) {
                minorText.setVisibility(View.GONE);
            } else {
                minorText.setText(item.extra);
                minorText.setVisibility(View.VISIBLE);
                minorText.setTextColor(item.enabled ? Color.parseColor("#999999") : getContext().getResources().getColor(R.color.cls_text_black));
            }
            contentLayout.addView(menuItemView);
            // A divider follows every row except the last one, which is found by identity against
            // the final list element. If the same item object appears earlier in the list, that
            // earlier row also gets no divider.
            if (item != items.get(items.size() - 1)) {
                View view = new View(getContext());
                view.setBackgroundColor(Color.parseColor("#ffe8e7e7"));
                // The divider is 2 px high and full width, inset on the left by 21 dp; at density
                // 3.0 that inset is 63 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                params.leftMargin = (int) (21 * getContext().getApplicationContext().getResources().getDisplayMetrics().density);
                view.setLayoutParams(params);
                contentLayout.addView(view);
            }
        }
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
