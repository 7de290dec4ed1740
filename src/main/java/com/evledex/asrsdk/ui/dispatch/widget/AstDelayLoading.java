package com.evledex.asrsdk.ui.dispatch.widget;

import com.evledex.asrsdk.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;


public final class AstDelayLoading extends LinearLayout {
    /**
     * True when no show is scheduled; false while one is waiting.
     */
    public boolean ready = true;

    public AstDelayLoading(Context context) {
        this(context, (AttributeSet) null);
    }

    public AstDelayLoading(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AstDelayLoading(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_ast_delay_loading, this, true);
        // Starts hidden.
        setVisibility(View.GONE);
    }

    /**
     * Runs 200 ms after scheduling. It shows the view if the show is still pending,
     * then allows the next schedule.
     */
    public static final void showIfPending(AstDelayLoading astDelayLoading) {
        if (!astDelayLoading.ready) {
            astDelayLoading.setVisibility(View.VISIBLE);
        }
        astDelayLoading.ready = true;
    }

    // Shows the loading view after 200 ms unless a request is already pending
    public final void showAfterDelay() {
        if (this.ready) {
            this.ready = false;
            postDelayed(() -> showIfPending(this), 200);
        }
    }
}
