/*
 * Runs on the UI thread when an upload request errors; it only counts the file as finished and
 * logs the exception, calling no failure handler.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import unnamed.LogUtil2;

public class UrlUploadFailureTask implements Runnable {
    public final UploadCallbackUrl parent;
    public final Exception error;

    public UrlUploadFailureTask(UploadCallbackUrl p, Exception e) {
        parent = p;
        error = e;
    }

    @Override
    public void run() {
        parent.finishedCount[0]++;
        LogUtil2.log("uploadFile onFailure==", "uploadFile onFailure" + error.toString());
    }
}
