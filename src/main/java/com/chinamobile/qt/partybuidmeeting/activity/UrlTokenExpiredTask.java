/*
 * Posted by UrlUploadResponseTask when the batch's last finished file fails with a token message;
 * having no dialog, it only shows the re-login toast.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import unnamed.MessageToaster;

public class UrlTokenExpiredTask implements Runnable {
    public final UrlUploadResponseTask responseTask;

    public UrlTokenExpiredTask(UrlUploadResponseTask parent) {
        responseTask = parent;
    }

    @Override
    public void run() {
        MessageToaster.getInstance(responseTask.parent.activity).showToast("token已过期,请重新登录");
    }
}
