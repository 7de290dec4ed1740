/*
 * Runs on the UI thread when an upload request errors: it counts the file as finished, logs the
 * exception and passes the shared counter, file list, dialog and exception to
 * WebViewActivity.handleUploadFailure.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import unnamed.LogUtil2;

public class PlainUploadFailureTask implements Runnable {
    public final UploadCallbackPlain parent;
    public final Exception error;

    public PlainUploadFailureTask(UploadCallbackPlain p, Exception e) {
        parent = p;
        error = e;
    }

    @Override
    public void run() {
        System.out.println("============================上传失败");
        // Incremented before the handler call so the count it receives already includes this file.
        parent.finishedCount[0]++;
        LogUtil2.log("uploadFile onFailure==", "uploadFile onFailure" + error.toString());
        WebViewActivity.handleUploadFailure(parent.activity,
                parent.finishedCount, parent.shykFiles, parent.dialog, error);
    }
}
