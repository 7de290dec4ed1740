package com.evledex.asrsdk.ui;

import android.view.View;

public final class AstResultActivity2$HideAndDismissClickListener implements View.OnClickListener {
    public final AstResultActivity2 activity;

    public AstResultActivity2$HideAndDismissClickListener(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideOperationPanel(activity);
        activity.getOrderDialog(activity).dismiss();
    }
}
