/*
 * Tracks one upload task: a sequence number, a task id, a file URL, a chunk size held as text, and
 * a status code. Every field is mutable. Only taskId refuses null, and it starts as an empty
 * string, so getTaskId never returns null.
 */
package com.evledex.asrsdk.bean;

import kotlin.jvm.internal.Intrinsics;


/**
 * 描述：上传任务信息
 */
public final class UploadTaskInfo {

    private int uploadNo;

    private String taskId = "";

    private String fileUrl;

    /**
     * Kept as a String and not parsed here, so any text, including null, is accepted.
     */
    private String chunkSize;

    public final String getChunkSize() {
        return this.chunkSize;
    }

    public final String getFileUrl() {
        return this.fileUrl;
    }

    public final String getTaskId() {
        return this.taskId;
    }

    public final int getTaskStatus() {
        return this.taskStatus;
    }

    public final int getUploadNo() {
        return this.uploadNo;
    }

    /**
     * Defaults to 0 until setTaskStatus is called.
     */
    private int taskStatus;

    public final void setChunkSize(String chunkSize) {
        this.chunkSize = chunkSize;
    }

    public final void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public final void setTaskId(String taskId) {
        // Kotlin's null check throws before the assignment, so a null argument leaves the previous
        // id in place.
        Intrinsics.checkNotNullParameter(taskId, "<set-?>");
        this.taskId = taskId;
    }

    public final void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public final void setUploadNo(int uploadNo) {
        this.uploadNo = uploadNo;
    }

    @Override
    public final String toString() {
        // Lists all five fields in declaration order.
        return "UploadTaskInfo(uploadNo=" + this.uploadNo + ", taskId=" + this.taskId + ", fileUrl=" + this.fileUrl + ", chunkSize=" + this.chunkSize + ", taskStatus=" + this.taskStatus + ")";
    }
}
