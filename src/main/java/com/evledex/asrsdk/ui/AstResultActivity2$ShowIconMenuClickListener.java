package com.evledex.asrsdk.ui;

import android.view.View;

import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.ast.IconItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.CircularSelectDialog;

public final class AstResultActivity2$ShowIconMenuClickListener implements View.OnClickListener {
    public final AstResultActivity2 activity;

    public AstResultActivity2$ShowIconMenuClickListener(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        List<IconItem> items = new ArrayList<>();
        // Ids: 3 is the original text, 2 normalized, 1 summary. The original is always offered, so
        // the list is never empty.
        items.add(new IconItem(3, activity.getString(R.string.ast_origin_text)));
        if (activity.hasNormalizedText(activity)) {
            items.add(new IconItem(2, activity.getString(R.string.ast_normalized_text)));
        }
        if (activity.hasSummaryText(activity)) {
            items.add(new IconItem(1, activity.getString(R.string.ast_summary_text)));
        }
        // Only the original text is available, so switch without asking
        if (items.size() == 1) {
            activity.setDisplayMode(activity, 3);
            activity.applyDisplayMode(activity);
        } else {
            CircularSelectDialog dialog = new CircularSelectDialog(activity, items);
            // The selection listener applies the chosen mode once the user picks one.
            dialog.listener = new AstResultActivity2$ShowIconMenuClickListener$IconItemSelectListener(this);
            dialog.show();
        }
        if (activity.getOrderDialog(activity) != null) {
            activity.getOrderDialog(activity).dismiss();
        }
    }
}
