package com.evledex.asrsdk.ui;

import kotlin.jvm.functions.Function1;

public final class AstResultActivity2$ToggleListener implements Function1 {
    public final AstResultActivity2 activity;

    public AstResultActivity2$ToggleListener(AstResultActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        boolean enabled;
        enabled = ((Boolean) value).booleanValue();
        // Search mode is the inverse of the flag received.
        activity.setSearchMode(activity, !enabled);
        // The return value is not used, so null is returned.
        return null;
    }
}
