package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A toast drawn inside the camera screen, turned to the way the phone is held: show() sets the
 * text and rotation and hides it again after two seconds.
 */
public class RotateToast extends TextView {
    private final Runnable hide = () -> setVisibility(GONE);

    public RotateToast(Context context) {
        super(context);
    }

    public RotateToast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(int degree, CharSequence text) {
        removeCallbacks(hide);
        setText(text);
        setRotation(degree);
        setVisibility(VISIBLE);
        postDelayed(hide, 2000);
    }
}
