/*
 * A horizontal scroll view for moving through audio playback. It tells a listener about each
 * scroll change and, after the finger lifts, about the moment scrolling stops. ACTION_UP queues a
 * check on scrollHandler. Each check compares the scroll position with the one stored by the
 * previous check, then either reports a stop or stores the new position and queues the next check.
 * The handler is created without a looper argument, so it uses the looper of the thread that
 * builds the view.
 */
package com.evledex.asrsdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 水平方向上的ScrollView,用来调整语音回放进度
 */

public class AudioProgressView extends HorizontalScrollView {

    public ScrollProgressListener progressListener;
    public boolean isTouching = false;

    public int lastScrollY = 0;
    public int lastScrollX = 0;
    public int scrollCheckMessage = -9983761;
    public Handler scrollHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The first check after a release compares against whatever the previous run stored,
            // so a view that has not moved since then reports a stop on that first check.
            if (msg.what == scrollCheckMessage) {
                if ((lastScrollY == getScrollY()) && (lastScrollX == getScrollX()))//当y轴和x轴上的坐标值都相等时候,判定为停止滑动
                {
                    if (progressListener != null) {
                        progressListener.onScrollStopped();
                    }
                } else {
                    lastScrollY = getScrollY();
                    lastScrollX = getScrollX();
                    scrollHandler.removeMessages(scrollCheckMessage);
                    // Rechecks once per display frame or later. Scrolling counts as stopped once the
                    // position is the same on two checks in a row, so a fling is waited out. Removing
                    // pending messages first keeps a single check queued.
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollCheckMessage), frameCheckDelay());
                }
            }
        }
    };

    public AudioProgressView(Context context) {
        super(context);
    }

    /**
     * Example: at 60 Hz this is ceil(16.67) = 17 ms, and at 120 Hz it is 9 ms. With no display, as
     * before attachment, or with no valid rate, it is 5 ms.
     */
    private long frameCheckDelay() {
        Display display = getDisplay();
        if (display == null || display.getRefreshRate() <= 0) {
            return 5;
        }
        return (long) Math.ceil(1000f / display.getRefreshRate());
    }

    public AudioProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs for every scroll change, whether it comes from a drag, a fling or a programmatic
        // scroll.
        if (progressListener != null) {
            progressListener.onScrolled();
        }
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
                // Only ACTION_UP clears isTouching; a cancelled gesture leaves it true.
                isTouching = false;
                break;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scrollHandler.removeMessages(scrollCheckMessage);
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollCheckMessage), 5);
        }
        return super.onTouchEvent(event);
    }

    //实现一个接口，该接口需要两个回调方法，一个是滚动中的，另外一个是滚动停止的都由外部调用
    public void setScrollChangeListener(ScrollProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface ScrollProgressListener {
        void onScrolled();

        void onScrollStopped();
    }
}
