/*
 * One file in the JSON exchanged with the page and server; Gson reads and writes the private
 * fields directly, so only path needs a getter.
 */
package com.chinamobile.qt.partybuidmeeting.entity;

/**
 * 上传的文件：上传前 path 是本地路径，上传后是文件地址
 */
public class UploadFile {
    private String name;
    private String path;
    private String createdTime;
    private String type;

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setType(String type) {
        this.type = type;
    }
}
