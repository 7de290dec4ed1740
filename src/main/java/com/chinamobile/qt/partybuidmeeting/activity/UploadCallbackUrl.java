/*
 * Holds an upload batch's state without a dialog and moves each OkHttp result onto the UI thread:
 * onError posts UrlUploadFailureTask and onResponse posts UrlUploadResponseTask, which update
 * these public fields.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import com.chinamobile.qt.partybuidmeeting.entity.UploadShykFiles;
import com.chinamobile.qt.partybuidmeeting.utils.OkHttpCallBack;

import java.util.List;

import okhttp3.Call;

/**
 * Upload callback without a progress dialog; passes the uploaded file's URL on once all files are done.
 */
public class UploadCallbackUrl extends OkHttpCallBack {
    public final WebViewActivity activity;
    /**
     * One-element arrays, so callbacks sharing the same array share the counter that the tasks
     * increment at index 0.
     */
    public final int[] finishedCount;
    public final int[] successCount;
    /**
     * Raw list of UploadFile entries from successful responses; the reference is kept, so other
     * holders see the additions.
     */
    public final List uploadedFiles;
    public final UploadShykFiles shykFiles;
    public final UploadShykFiles resultFiles;

    public UploadCallbackUrl(WebViewActivity a,
                      int[] fc, int[] sc, List uf,
                      UploadShykFiles sf, UploadShykFiles rf) {
        activity = a;
        finishedCount = fc;
        successCount = sc;
        uploadedFiles = uf;
        shykFiles = sf;
        resultFiles = rf;
    }

    @Override
    public void onError(Call call, Exception e) {
        activity.runOnUiThread(new UrlUploadFailureTask(this, e));
    }

    @Override
    public void onResponse(Object obj) {
        activity.runOnUiThread(new UrlUploadResponseTask(this, obj));
    }
}
