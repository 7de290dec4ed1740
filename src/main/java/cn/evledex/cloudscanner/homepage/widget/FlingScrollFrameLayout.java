/*
 * A FrameLayout that calls one registered listener each time computeScroll runs, which happens
 * during drawing while a scroll or fling is advancing. Setting a listener replaces the previous
 * one, and null stops the calls.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FlingScrollFrameLayout extends FrameLayout {

    public ComputeScrollListener listener;

    public FlingScrollFrameLayout(Context context) {
        super(context);
    }

    public FlingScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlingScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * The listener runs after the superclass step on the drawing pass, so it should stay light.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (listener != null) {
            listener.onScroll();
        }
    }


    /**
     * onScroll takes no arguments, so the listener has to read any scroll position it needs from
     * the view itself.
     */
    public interface ComputeScrollListener {
        void onScroll();
    }

    public void setComputeScrollListener(ComputeScrollListener listener) {
        this.listener = listener;
    }
}
