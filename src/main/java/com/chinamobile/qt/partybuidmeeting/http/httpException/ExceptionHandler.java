/*
 * Keeps the context it is given, for use with network request errors.
 */
package com.chinamobile.qt.partybuidmeeting.http.httpException;

import android.content.Context;

/**
 * 网络请求异常处理
 */
public class ExceptionHandler {
    private final Context context;

    public ExceptionHandler(Context context) {
        this.context = context;
    }
}
