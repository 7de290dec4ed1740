/*
 * Keeps a download task id together with the FileDownloader listener and task object, so all three
 * can be stored and looked up as one unit; every field is set at construction and only read
 * afterwards.
 */
package com.evledex.asrsdk.bean.ast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public final class DownloaderInfo {

    private final int taskId;

    private final FileDownloadListener listener;

    private final BaseDownloadTask downloadTask;

    public DownloaderInfo(int taskId, FileDownloadListener listener, BaseDownloadTask downloadTask) {
        this.taskId = taskId;
        this.listener = listener;
        this.downloadTask = downloadTask;
    }

    public final BaseDownloadTask getDownloadTask() {
        return this.downloadTask;
    }

    public final FileDownloadListener getListener() {
        return this.listener;
    }

    public final int getTaskId() {
        return this.taskId;
    }
}
