// Stand-in for SmartRefreshLayout 2's com.scwang.smart.refresh.layout.constant.RefreshState
// (the release that fits the support library is not served): the states of a pull to refresh.
package com.scwang.smart.refresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullDownCanceled, ReleaseToRefresh, RefreshReleased, Refreshing, Loading, RefreshFinish
}
