package com.evledex.asrsdk.ui.voicequickinput;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ConstraintLayout whose children can be switched off as a group: while disabled it takes every
 * touch itself, so nothing inside reacts (the note and its buttons during a recording).
 */
public class ActionConstraintLayout extends ConstraintLayout {
    private boolean enable = true;

    public ActionConstraintLayout(Context context) {
        super(context);
    }

    public ActionConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !enable || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !enable || super.onTouchEvent(event);
    }
}
