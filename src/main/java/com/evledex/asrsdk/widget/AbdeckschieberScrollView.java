/*
 * A vertical ScrollView that takes a drag away from its children once the finger moves vertically
 * past the system touch slop, and keeps isTouching set while a touch is in progress. Each
 * constructor reads touchSlop before any touch can arrive. onInterceptTouchEvent then compares
 * later raw Y positions with the one stored on ACTION_DOWN.
 */
package com.evledex.asrsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 自定义ScrollView
 */

public class AbdeckschieberScrollView extends ScrollView {
    public boolean isTouching = false;

    public OnScrollListener scrollListener;

    public ScrollViewListener scrollViewListener = null;


    public AbdeckschieberScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AbdeckschieberScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AbdeckschieberScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    /**
     * Overrides the protected View method as public, so code outside the view can read the current
     * vertical scroll offset.
     */
    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    /**
     * Scaled touch slop in pixels for this display; a vertical move must exceed it before the
     * gesture is taken from the children.
     */
    public int touchSlop;
    public int lastTouchX;
    public int lastTouchY;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt) {
        boolean intercepted = false;
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepted = false;
                // Raw screen coordinates are stored, so this view's own scroll position does not
                // affect the later comparison.
                lastTouchX = (int) evt.getRawX();
                lastTouchY = (int) evt.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the ACTION_DOWN point, because lastTouchY is not
                // updated during moves. With a slop of 24 px, a move of 25 px up or down
                // intercepts. Horizontal movement is never tested.
                int curY = (int) evt.getRawY();
                //竖向滑动超过一定距离时拦截事件
                if (Math.abs(curY - lastTouchY) > touchSlop) {
                    intercepted = true;
                } else {
                    intercepted = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                intercepted = false;
                break;
        }
        if (intercepted) {
            return true;
        }
        // When this check does not intercept, ScrollView's own logic still decides.
        return super.onInterceptTouchEvent(evt);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        getHeight();

        computeVerticalScrollRange();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break;

            case MotionEvent.ACTION_MOVE:
                isTouching = true;

                break;

            case MotionEvent.ACTION_UP:


                // Only ACTION_UP clears the flag; ACTION_CANCEL leaves it as it was.
                isTouching = false;
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setOnScroll(OnScrollListener scrollListener) {


        this.scrollListener = scrollListener;
    }

    public interface OnScrollListener {

    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public interface ScrollViewListener {

    }

}
