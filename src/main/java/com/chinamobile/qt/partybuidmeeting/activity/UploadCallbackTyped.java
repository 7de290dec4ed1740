/*
 * Keeps one upload batch's state and forwards each OkHttp result to the UI thread: onError posts
 * TypedUploadFailureTask and onResponse posts TypedUploadResponseTask, which use and update these
 * public fields.
 */
package com.chinamobile.qt.partybuidmeeting.activity;

import android.app.Dialog;

import com.chinamobile.qt.partybuidmeeting.entity.UploadShykFiles;
import com.chinamobile.qt.partybuidmeeting.utils.OkHttpCallBack;

import java.util.List;

import okhttp3.Call;

/**
 * Upload callback that tags each uploaded file with the stored meeting file type.
 */
public class UploadCallbackTyped extends OkHttpCallBack {
    public final WebViewActivity activity;
    /**
     * A one-element array, so callbacks built with the same array share one mutable counter; the
     * tasks increment index 0.
     */
    public final int[] finishedCount;
    public final UploadShykFiles shykFiles;
    public final Dialog dialog;
    public final int[] successCount;
    /**
     * Raw list receiving the UploadFile of each successful response; the reference is stored, so
     * holders of the same list see every addition.
     */
    public final List uploadedFiles;
    public final UploadShykFiles resultFiles;

    public UploadCallbackTyped(WebViewActivity a,
                        int[] fc, UploadShykFiles sf, Dialog d,
                        int[] sc, List uf, UploadShykFiles rf) {
        activity = a;
        finishedCount = fc;
        shykFiles = sf;
        dialog = d;
        successCount = sc;
        uploadedFiles = uf;
        resultFiles = rf;
    }

    @Override
    public void onError(Call call, Exception e) {
        activity.runOnUiThread(new TypedUploadFailureTask(this, e));
    }

    @Override
    public void onResponse(Object obj) {
        activity.runOnUiThread(new TypedUploadResponseTask(this, obj));
    }
}
