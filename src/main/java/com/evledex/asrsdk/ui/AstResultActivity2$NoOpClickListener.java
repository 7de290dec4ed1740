package com.evledex.asrsdk.ui;

import android.view.View;

public final class AstResultActivity2$NoOpClickListener implements View.OnClickListener {
    public final AstResultActivity2 activity;

    public AstResultActivity2$NoOpClickListener(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
    }
}
