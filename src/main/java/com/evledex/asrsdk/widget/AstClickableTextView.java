/*
 * A text view that remembers where it was last touched, in coordinates relative to the view, for
 * code that needs the position of a click.
 */
package com.evledex.asrsdk.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可记录点击位置的文本组件
 */
public final class AstClickableTextView extends AppCompatTextView {

    public int touchX;

    public int touchY;

    public AstClickableTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // The position is stored before super handles the event, so a click that results from this
        // event already sees its position.
        touchX = (int) motionEvent.getX();
        touchY = (int) motionEvent.getY();
        return super.onTouchEvent(motionEvent);
    }

    public final int getTouchX() {
        return touchX;
    }

    public final int getTouchY() {
        return touchY;
    }
}
