/*
 * Handles one upload's raw response on the UI thread for an UploadCallbackTyped batch, sharing its
 * counters and file list with the batch's other callbacks. A successful Gson-parsed
 * UploadFileResponse becomes an UploadFile, tagged with the "meeting_file_type" preference, in
 * that list. When successes equal the batch size, the list is stored in resultFiles, a success
 * toast is shown, the dialog closes and resultFiles goes to notifyH5FilesNameCallback. Any other
 * outcome counts the file as finished and calls handleUploadFailure, except a last failure
 * mentioning "token", which posts TypedTokenExpiredTask.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import android.text.TextUtils;

import com.chinamobile.qt.partybuidmeeting.entity.UploadFile;
import com.chinamobile.qt.partybuidmeeting.entity.UploadFileResponse;
import com.chinamobile.qt.partybuidmeeting.utils.PrefUtils;
import com.chinamobile.qt.partybuidmeeting.utils.WeiboDialogUtils;
import com.google.gson.Gson;

import unnamed.LogUtil2;
import unnamed.MessageToaster;

public class TypedUploadResponseTask implements Runnable {
    public final UploadCallbackTyped parent;
    public final Object result;

    public TypedUploadResponseTask(UploadCallbackTyped p, Object o) {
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
                // fromJson returns null for an empty body, which is caught by the outer else;
                // malformed JSON throws into the catch.
                uploadFileResponse = new Gson().fromJson(response, UploadFileResponse.class);
                if (uploadFileResponse != null && uploadFileResponse.getContent() != null) {
                    if (uploadFileResponse.isSucc()) {
                        // Index 0 is the shared counter; all these tasks run through
                        // runOnUiThread, so concurrent responses update it one at a time.
                        parent.finishedCount[0]++;
                        parent.successCount[0]++;
                        UploadFile convert = new UploadFile();
                        convert.setCreatedTime(uploadFileResponse.getContent().getCreatedTime());
                        convert.setName(uploadFileResponse.getContent().getOriginFileName());
                        convert.setPath(uploadFileResponse.getContent().getFileUrl());
                        // The preference is read anew for each response, so files finishing after
                        // the stored value changes get the new type.
                        convert.setType(PrefUtils.getString(parent.activity, "meeting_file_type", ""));
                        parent.uploadedFiles.add(convert);
                        // Successes, not finished files, are compared with the batch size: 3 files
                        // need 3 successes, and one failure means this never fires.
                        if (parent.successCount[0] == parent.shykFiles.getUploadFile().size()) {
                            parent.resultFiles.setUploadFile(parent.uploadedFiles);
                            MessageToaster.getInstance(parent.activity).showToast("文件上传成功");
                            WeiboDialogUtils.closeDialog(parent.dialog);
                            WebViewActivity.notifyH5FilesNameCallback(parent.activity,
                                    parent.resultFiles);
                        }
                    } else {
                        parent.finishedCount[0]++;
                        if (!TextUtils.isEmpty(uploadFileResponse.getMsg())) {
                            // Only the final file to finish is checked for a token message; e.g.
                            // the first of 2 finishing gives 1, not 2, and takes the generic
                            // failure call.
                            if (parent.finishedCount[0] == parent.shykFiles.getUploadFile().size()) {
                                if (uploadFileResponse.getMsg().toLowerCase().contains("token")) {
                                    parent.activity.runOnUiThread(new TypedTokenExpiredTask(this));
                                } else {
                                    WebViewActivity.handleUploadFailure(parent.activity,
                                            parent.finishedCount, parent.shykFiles, parent.dialog, null);
                                }
                            } else {
                                WebViewActivity.handleUploadFailure(parent.activity,
                                        parent.finishedCount, parent.shykFiles, parent.dialog, null);
                            }
                        } else {
                            WebViewActivity.handleUploadFailure(parent.activity,
                                    parent.finishedCount, parent.shykFiles, parent.dialog, null);
                        }
                    }
                } else {
                    parent.finishedCount[0]++;
                    WebViewActivity.handleUploadFailure(parent.activity,
                            parent.finishedCount, parent.shykFiles, parent.dialog, null);
                }
            } catch (Exception e) {
                parent.finishedCount[0]++;
                WebViewActivity.handleUploadFailure(parent.activity,
                        parent.finishedCount, parent.shykFiles, parent.dialog, null);
            }
        } else {
            parent.finishedCount[0]++;
            WebViewActivity.handleUploadFailure(parent.activity,
                    parent.finishedCount, parent.shykFiles, parent.dialog, null);
        }
    }
}
