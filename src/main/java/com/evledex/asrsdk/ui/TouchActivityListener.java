/*
 * Hides the read tip when a touch goes down or moves on the view; returning false leaves the event
 * to the view's own handling.
 */
package com.evledex.asrsdk.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸监听器
 */
public final class TouchActivityListener implements View.OnTouchListener {
    public final ImportAudioDetailActivity activity;

    public TouchActivityListener(ImportAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_MOVE) {
            ImportAudioDetailActivity.hideReadTip(activity);
        }
        return false;
    }
}
