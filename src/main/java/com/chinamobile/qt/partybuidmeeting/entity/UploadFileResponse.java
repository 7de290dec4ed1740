/*
 * Maps the upload service's JSON reply: a success flag, a message, and content giving the stored
 * file's URL, original file name and creation time. Gson matches the private fields to JSON keys
 * by name.
 */
package com.chinamobile.qt.partybuidmeeting.entity;

/**
 * 文件上传接口返回
 */
public class UploadFileResponse {
    private boolean succ;
    private String msg;
    private ContentBean content;

    public boolean isSucc() {
        return succ;
    }

    public String getMsg() {
        return msg;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String fileUrl;
        private String originFileName;
        private String createdTime;

        public String getFileUrl() {
            return fileUrl;
        }

        public String getOriginFileName() {
            return originFileName;
        }

        public String getCreatedTime() {
            return createdTime;
        }
    }
}
