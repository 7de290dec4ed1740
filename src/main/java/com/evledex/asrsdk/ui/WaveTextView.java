/*
 * Clickable text view whose background is a WaveGradientDrawable built from two color resources.
 * Touch dispatch goes straight to the parent class.
 */
package com.evledex.asrsdk.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evledex.asrsdk.R;

import unnamed.WaveGradientDrawable;

public class WaveTextView extends AppCompatTextView {


    /**
     * Field initializers run after the superclass constructor returns, so getContext() is set and
     * gradient exists before setBackground in the constructor body.
     */
    public int startColor = ContextCompat.getColor(getContext(), R.color.color_F7F7F7);
    public int endColor = ContextCompat.getColor(getContext(), R.color.color_gray_divider_de);
    public WaveGradientDrawable gradient = new WaveGradientDrawable(startColor, endColor);

    public WaveTextView(Context context) {
        this(context, null);
    }

    public WaveTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public WaveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // setClickable(true) makes the view handle presses even without a click listener.
        this.setClickable(true);
        setBackground(gradient);

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        ev.getAction();

        return super.dispatchTouchEvent(ev);
    }
}
