/*
 * Animates the shown number from its current value to a new target over 1.5 seconds, reusing one
 * ValueAnimator whose frame updates go to an AnimatedCounterListener built with this view; a
 * target of 0 cancels any running animation and shows "0%" at once.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import app.scanner.AnimatedCounterListener;

/**
 * 以动画方式过渡到目标进度的TextView
 */
public class RunningTextView extends AppCompatTextView {
    /**
     * Start point of each animation; within this class it is only written by the zero-target
     * branch.
     */
    public float displayedValue;

    public float progress;

    public ValueAnimator animator;

    public RunningTextView(Context context) {
        super(context);
    }

    public RunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunningTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * set progress
     *
     * @param progress target progress
     */
    public void setRunProcess(float progress) {
        // Zero jumps straight to 0%, and since displayedValue becomes 0 as well, the equality
        // check below returns without animating.
        if(progress == 0){
            if (animator != null) animator.cancel();
            setText("0%");
            displayedValue = 0;
        }
        this.progress = progress;
        if (progress == displayedValue) {
            return;
        }

        if (animator == null) {
            animator = ValueAnimator.ofFloat(displayedValue, this.progress);
            animator.addUpdateListener(new AnimatedCounterListener(this));
        }

        animator.setFloatValues(displayedValue, this.progress);
        animator.setDuration(1500);
        animator.start();
    }

}
