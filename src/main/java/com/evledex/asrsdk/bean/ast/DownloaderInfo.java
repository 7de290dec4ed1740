package com.evledex.asrsdk.bean.ast;

import unnamed.DownloadListener;
import unnamed.DownloadTask;

/**
 * Ties a download task to its id and listener so all three travel together. All fields are fixed
 * at construction.
 */
public final class DownloaderInfo {

    private final int taskId;

    private final DownloadListener listener;

    private final DownloadTask downloadTask;

    public DownloaderInfo(int taskId, DownloadListener listener, DownloadTask downloadTask) {
        this.taskId = taskId;
        this.listener = listener;
        this.downloadTask = downloadTask;
    }

    public final DownloadTask getDownloadTask() {
        return this.downloadTask;
    }

    public final DownloadListener getListener() {
        return this.listener;
    }

    public final int getTaskId() {
        return this.taskId;
    }
}
