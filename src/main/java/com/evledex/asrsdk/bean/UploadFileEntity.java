/*
 * Carries the id, URL and original name of one uploaded file, set and read through plain accessors
 * with no validation.
 */
package com.evledex.asrsdk.bean;

public class UploadFileEntity {
    /**
     * 文件ID
     */
    private String fileId;
    /**
     * 文件URL
     */
    private String fileUrl;
    /**
     * 原始文件名
     */
    private String originalFileName;

    public String getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    /**
     * Prints all three fields with each value wrapped in single quotes, so a null field shows as
     * 'null' and fileId "7" shows as fileId='7'.
     */
    @Override
    public String toString() {
        return "TtsUploadFileEntity{" +
                "fileId='" + fileId + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", originalFileName='" + originalFileName + '\'' +
                '}';
    }
}
