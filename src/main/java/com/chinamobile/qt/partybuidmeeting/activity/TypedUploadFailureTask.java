/*
 * Runs on the UI thread after an upload request errors: it counts the file as finished, logs the
 * exception and passes the batch state and exception to WebViewActivity.handleUploadFailure.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import unnamed.LogUtil2;

public class TypedUploadFailureTask implements Runnable {
    public final UploadCallbackTyped parent;
    public final Exception error;

    public TypedUploadFailureTask(UploadCallbackTyped p, Exception e) {
        parent = p;
        error = e;
    }

    @Override
    public void run() {
        parent.finishedCount[0]++;
        LogUtil2.log("uploadFile onFailure==", "uploadFile onFailure" + error.toString());
        WebViewActivity.handleUploadFailure(parent.activity,
                parent.finishedCount, parent.shykFiles, parent.dialog, error);
    }
}
