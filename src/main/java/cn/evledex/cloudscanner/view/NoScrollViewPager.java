/*
 * ViewPager whose swipe paging can be switched off with setScroll; scrollEnabled starts false, so
 * swiping stays off until it is enabled.
 */
package cn.evledex.cloudscanner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不可滑动的ViewPager
 */

public class NoScrollViewPager extends ViewPager {
	// 是否可以滑动
	public boolean scrollEnabled;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	// 不可滑动时不拦截事件，交给子View处理
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollEnabled ?
				super.onInterceptTouchEvent(ev) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When paging is disabled, touches that reach the pager are consumed here, so they neither
		// move pages nor pass on to its parent.
		return scrollEnabled ?
				super.onTouchEvent(ev) : true;
	}

	/**
	 * 是否可以滑动
	 *
	 * @param on true可滑动，false不可滑动
	 */
	public final void setScroll(boolean on) {
		scrollEnabled = on;
	}
}
