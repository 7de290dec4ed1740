package com.evledex.asrsdk.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;


/**
 * This class is a [NestedScrollView] that provides a mechanism to listen to scroll state changes
 * and scroll activity. Developers can set a listener to be notified when the scroll state changes,
 * such as when scrolling reaches the bottom.
 * 此类是 [NestedScrollView] 的扩展，提供了监听滚动状态变化和滚动活动的机制。
 * 开发者可以设置监听器，以便在滚动状态变化时（例如当滚动到底部时）获得通知。
 */
public final class TextScrollView extends NestedScrollView {

    /**
     * A lambda function to be invoked when the scroll state changes.
     * The lambda takes a [Boolean] parameter, which indicates whether the user has reached the bottom of the scrollable content.
     * 一个 lambda 函数，在滚动状态变化时被调用。
     * 该 lambda 接受一个 [Boolean] 参数，指示用户是否已滚动到可滚动内容的底部。
     */
    public Function1<? super Boolean, Unit> scrollStateListener = DefaultScrollStateListener.DEFAULT_LISTENER;

    /**
     * True from a down or move event until the next up event; set only in onTouchEvent.
     */
    public boolean touchActive;

    /**
     * Constructor for TextScrollView.
     *
     * @param context The context in which the view is running, through which it can access resources and application-specific services.
     * @param attributeSet A set of XML attributes to apply to the view.
     * TextScrollView 的构造函数。
     *
     * @param context 视图运行的上下文，通过它可以访问资源和特定于应用程序的服务。
     * @param attributeSet 应用于视图的一组 XML 属性。
     */
    public TextScrollView(Context context, AttributeSet attributeSet) {
        // Only the two-argument constructor is defined, so the view cannot be built from a Context
        // alone.
        super(context, attributeSet);
    }

    /**
     * Overrides the method invoked when the scroll position changes. It checks if the user has
     * reached the bottom of the scrollable content and notifies the registered listener.
     *
     * @param scrollX The current horizontal scroll offset in pixels.
     * @param scrollY The current vertical scroll offset in pixels.
     * @param oldScrollX The previous horizontal scroll offset in pixels.
     * @param oldScrollY The previous vertical scroll offset in pixels.
     * 覆盖滚动位置发生变化时调用的方法。它检查用户是否已滚动到可滚动内容的底部，并通知注册的监听器。
     *
     * @param scrollX 当前水平滚动偏移量，以像素为单位。
     * @param scrollY 当前垂直滚动偏移量，以像素为单位。
     * @param oldScrollX 先前的水平滚动偏移量，以像素为单位。
     * @param oldScrollY 先前的垂直滚动偏移量，以像素为单位。
     */
    @Override
    @SuppressLint("RestrictedApi")
    public final void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // Bottom is reached when scrollY plus visible height is at least the scroll range, e.g.
        // 1400 + 600 >= 2000. The listener runs on every scroll change, not only when this state
        // flips.
        if (scrollY + getHeight() >= computeVerticalScrollRange()) {
            scrollStateListener.invoke(Boolean.TRUE);
        } else {
            scrollStateListener.invoke(Boolean.FALSE);
        }
    }

    /**
     * This method is overridden to record whether the user is currently touching the view.
     *
     * @param event The motion event.
     * @return True if the event is handled, false otherwise.
     * 此方法被重写以记录用户当前是否正在触摸视图。
     *
     * @param event 触摸事件。
     * @return 如果事件被处理则返回 true，否则返回 false。
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only records touch state; the event still goes to NestedScrollView so scrolling keeps
        // working.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                break;
            case MotionEvent.ACTION_UP:
                touchActive = false;
                break;
            case MotionEvent.ACTION_MOVE:
                touchActive = true;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sets the scroll state change listener for this scroll view.
     *
     * @param onScrollStateChangeListener The lambda function to be set as the listener.
     * 为此滚动视图设置滚动状态变化监听器。
     *
     * @param onScrollStateChangeListener 要设置为监听器的 lambda 函数。
     */
    public final void setOnScrollStateChangeListener(Function1<? super Boolean, Unit> onScrollStateChangeListener) {
        // Replaces the default no-op listener; a null listener makes the next scroll change throw
        // NullPointerException.
        this.scrollStateListener = onScrollStateChangeListener;
    }

}
