package com.chinamobile.qt.partybuidmeeting.utils;

import okhttp3.Call;

/**
 * NewOKHttpManager 的回调，在主线程调用：onResponse 收到返回的内容，onError 收到失败
 */
public abstract class OkHttpCallBack {
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(Object result);
}
