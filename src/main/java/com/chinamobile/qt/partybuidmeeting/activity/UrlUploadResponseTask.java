/*
 * Processes one upload response on the UI thread for an UploadCallbackUrl batch. A successful Gson
 * parse adds an UploadFile to the shared list. When successes reach the batch size, the list is
 * stored in resultFiles and the completing file's URL goes to notifyRecordingUrlCallback. Every
 * other outcome only counts the file as finished, apart from a last failure whose message mentions
 * "token", which also posts UrlTokenExpiredTask.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import android.text.TextUtils;

import com.chinamobile.qt.partybuidmeeting.entity.UploadFile;
import com.chinamobile.qt.partybuidmeeting.entity.UploadFileResponse;
import com.google.gson.Gson;

import unnamed.LogUtil2;

public class UrlUploadResponseTask implements Runnable {
    public final UploadCallbackUrl parent;
    public final Object result;

    public UrlUploadResponseTask(UploadCallbackUrl p, Object o) {
        parent = p;
        result = o;
    }

    @Override
    public void run() {
        if (result != null) {
            String response = result.toString();
            LogUtil2.log("uploadFile onFailure==", "uploadFile onResponse" + response);
            UploadFileResponse uploadFileResponse = new UploadFileResponse();
            try {
                uploadFileResponse = new Gson().fromJson(response, UploadFileResponse.class);
                if (uploadFileResponse != null && uploadFileResponse.getContent() != null) {
                    if (uploadFileResponse.isSucc()) {
                        parent.finishedCount[0]++;
                        parent.successCount[0]++;
                        UploadFile convert = new UploadFile();
                        convert.setCreatedTime(uploadFileResponse.getContent().getCreatedTime());
                        convert.setName(uploadFileResponse.getContent().getOriginFileName());
                        convert.setPath(uploadFileResponse.getContent().getFileUrl());
                        parent.uploadedFiles.add(convert);
                        // With 2 files this fires on the second success; a single failure keeps
                        // successCount below the size, so no URL is reported.
                        if (parent.successCount[0] == parent.shykFiles.getUploadFile().size()) {
                            parent.resultFiles.setUploadFile(parent.uploadedFiles);
                            System.out.println("url-------------------" + uploadFileResponse.getContent().getFileUrl());
                            WebViewActivity.notifyRecordingUrlCallback(parent.activity,
                                    uploadFileResponse.getContent().getFileUrl());
                        }
                    } else {
                        parent.finishedCount[0]++;
                        if (!TextUtils.isEmpty(uploadFileResponse.getMsg())) {
                            // Both conditions must hold: a token failure while other files are
                            // still outstanding, or a non-token failure on the last file, is only
                            // counted.
                            if (parent.finishedCount[0] == parent.shykFiles.getUploadFile().size()
                                    && uploadFileResponse.getMsg().toLowerCase().contains("token")) {
                                parent.activity.runOnUiThread(new UrlTokenExpiredTask(this));
                            }
                        }
                    }
                } else {
                    // Null parse results, missing content, parse errors and null bodies below are
                    // counted but reported nowhere.
                    parent.finishedCount[0]++;
                }
            } catch (Exception e) {
                parent.finishedCount[0]++;
            }
        } else {
            parent.finishedCount[0]++;
        }
    }
}
