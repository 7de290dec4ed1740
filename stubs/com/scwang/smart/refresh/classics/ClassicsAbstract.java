// Stand-in for SmartRefreshLayout 2's com.scwang.smart.refresh.classics.ClassicsAbstract (the
// base of the classic headers): a title, an arrow and a progress image, and how long the
// finished state stays.
package com.scwang.smart.refresh.classics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public abstract class ClassicsAbstract<T extends ClassicsAbstract> extends RelativeLayout {
    protected TextView mTitleText;
    protected ImageView mArrowView;
    protected ImageView mProgressView;
    protected int mFinishDuration = 500;

    public ClassicsAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getView() {
        return this;
    }

    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (mProgressView != null) mProgressView.setVisibility(GONE);
        return mFinishDuration;
    }
}
