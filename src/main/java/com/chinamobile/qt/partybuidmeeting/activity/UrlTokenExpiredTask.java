package com.chinamobile.qt.partybuidmeeting.activity;

import unnamed.MessageToaster;

public class UrlTokenExpiredTask implements Runnable {
    public final UrlUploadResponseTask responseTask;

    public UrlTokenExpiredTask(UrlUploadResponseTask parent) {
        responseTask = parent;
    }

    @Override
    public void run() {
        WebViewActivity webViewActivity = responseTask.parent.activity;
        MessageToaster.getInstance(webViewActivity).showToast("token已过期,请重新登录");
    }
}
