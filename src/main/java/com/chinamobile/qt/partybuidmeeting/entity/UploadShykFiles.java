/*
 * Wraps the file list under the JSON key uploadFile; the list stays null until set or parsed.
 */
package com.chinamobile.qt.partybuidmeeting.entity;

import java.util.List;

/**
 * 三会一课的文件列表
 */
public class UploadShykFiles {
    private List<UploadFile> uploadFile;

    public List<UploadFile> getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(List<UploadFile> uploadFile) {
        this.uploadFile = uploadFile;
    }
}
