package com.evledex.asrsdk.ui;

import android.view.View;

public final class AstResultActivity2$ActionAndDismissClickListener implements View.OnClickListener {
    public final AstResultActivity2 activity;

    public AstResultActivity2$ActionAndDismissClickListener(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.performAction(activity);
        if (activity.getOrderDialog(activity) != null
                && activity.getOrderDialog(activity).isShowing()) {
            activity.getOrderDialog(activity).dismiss();
        }
    }
}
