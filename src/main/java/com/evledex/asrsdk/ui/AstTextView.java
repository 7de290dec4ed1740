/*
 * A TextView subclass that can be inflated from XML through its two-argument constructor. Its
 * touch override only delegates to the parent.
 */
package com.evledex.asrsdk.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class AstTextView extends AppCompatTextView {
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    public AstTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

}
