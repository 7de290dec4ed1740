// Stand-in for SmartRefreshLayout 2's com.scwang.smart.refresh.layout.api.RefreshHeader: the view
// above the content, told of each state change and of the end of a refresh.
package com.scwang.smart.refresh.layout.api;

import android.view.View;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshHeader {
    View getView();

    /** Returns how long (ms) the finished state stays shown. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
