/*
 * Bottom sheet offering six sort orders, with the current one shown in a highlight color. Each
 * option's tag marks its state: "1" for the chosen option and "0" for the rest. Clicking a "0"
 * option highlights it and reports a numbered sort type to the listener; clicking the chosen
 * option closes the dialog instead.
 */
package app.scanner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

public class SortDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Color for options that are not chosen; every option is reset to it before the highlight is
     * applied.
     */
    public int selectedColor;
    /**
     * Highlight color for the chosen option, read from resources in the constructor.
     */
    public int activeColor;

    public SortListener listener;

    public TextView sortByCreateNewView;
    public TextView sortByCreateOldView;
    public TextView sortByUpdateOldView;
    public TextView sortByUpdateNewView;
    public TextView sortByNameEndView;
    public TextView sortByNameStartView;

    @Override
    public void applyWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.cls_dialog_bottom_anim);
        window.setAttributes(params);
    }

    public static interface SortListener {
        void onSortSelected(int sortType);
    }

    public SortDialog(Context activity, SortDialog.SortListener listener) {
        super(activity);
        selectedColor = Color.BLACK;
        activeColor = activity.getResources().getColor(R.color.cls_color_0070f2);
        this.listener = listener;
    }

    /**
     * All six options are reset before the chosen one is marked, so the chosen one always ends
     * with activeColor and tag "1", whichever option was chosen before.
     */
    public final void selectSortOption(TextView selected) {
        sortByUpdateNewView.setTextColor(selectedColor);
        sortByUpdateOldView.setTextColor(selectedColor);
        sortByCreateNewView.setTextColor(selectedColor);
        sortByCreateOldView.setTextColor(selectedColor);
        sortByNameStartView.setTextColor(selectedColor);
        sortByNameEndView.setTextColor(selectedColor);

        sortByUpdateNewView.setTag("0");
        sortByUpdateOldView.setTag("0");
        sortByCreateNewView.setTag("0");
        sortByCreateOldView.setTag("0");
        sortByNameStartView.setTag("0");
        sortByNameEndView.setTag("0");
        selected.setTextColor(activeColor);
        selected.setTag("1");
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_layout_scanner_sort_dialog;
    }

    @Override
    public void initViews() {
        // The six views must be found here before selectSortOption or onClick can use them.
        sortByUpdateNewView = findViewById(R.id.tv_sort_by_update_new);
        sortByUpdateOldView = findViewById(R.id.tv_sort_by_update_old);
        sortByCreateNewView = findViewById(R.id.tv_sort_by_create_new);
        sortByCreateOldView = findViewById(R.id.tv_sort_by_create_old);
        sortByNameStartView = findViewById(R.id.tv_sort_by_name_start);
        sortByNameEndView = findViewById(R.id.tv_sort_by_name_end);

        sortByUpdateNewView.setOnClickListener(this);
        sortByUpdateOldView.setOnClickListener(this);
        sortByCreateNewView.setOnClickListener(this);
        sortByCreateOldView.setOnClickListener(this);
        sortByNameStartView.setOnClickListener(this);
        sortByNameEndView.setOnClickListener(this);

        // The close icon has its own listener and dismisses the dialog without reporting a sort.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any tag other than "0", including no tag, closes the dialog without notifying the
        // listener.
        if (TextUtils.equals("0", (String) v.getTag())) {
            SortListener listener;
            int sortType;
            // The highlight changes even when no listener is set, and the dialog stays open after
            // a new choice.
            selectSortOption((TextView) v);
            if (this.listener != null) {
                // Sort type codes 1..6 follow the order of the options in the dialog
                if (v == sortByUpdateNewView) {
                    listener = this.listener;
                    sortType = 1;
                } else if (v == sortByUpdateOldView) {
                    listener = this.listener;
                    sortType = 2;
                } else if (v == sortByCreateNewView) {
                    listener = this.listener;
                    sortType = 3;
                } else if (v == sortByCreateOldView) {
                    listener = this.listener;
                    sortType = 4;
                } else if (v == sortByNameStartView) {
                    listener = this.listener;
                    sortType = 5;
                } else if (v == sortByNameEndView) {
                    listener = this.listener;
                    sortType = 6;
                } else {
                    return;
                }
                // For example, tapping the name end option reports 6.
                listener.onSortSelected(sortType);
            }
        } else {
            dismiss();
        }
    }
}
