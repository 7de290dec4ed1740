/*
 * Posted to the UI thread by TypedUploadResponseTask when the batch's last finished file fails
 * with a message containing "token"; closes the batch's progress dialog and asks the user to log
 * in again.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import com.chinamobile.qt.partybuidmeeting.utils.WeiboDialogUtils;

import unnamed.MessageToaster;

public class TypedTokenExpiredTask implements Runnable {
    public final TypedUploadResponseTask responseTask;

    public TypedTokenExpiredTask(TypedUploadResponseTask parent) {
        responseTask = parent;
    }

    @Override
    public void run() {
        WeiboDialogUtils.closeDialog(responseTask.parent.dialog);
        MessageToaster.getInstance(responseTask.parent.activity).showToast("token已过期,请重新登录");
    }
}
