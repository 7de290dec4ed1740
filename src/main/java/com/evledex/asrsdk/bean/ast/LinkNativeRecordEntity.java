package com.evledex.asrsdk.bean.ast;

/**
 * Links a server record id to the local file id of the recording it came from.
 */
public class LinkNativeRecordEntity {
    private String id;
    private String appFileID;

    public LinkNativeRecordEntity() {
    }

    public LinkNativeRecordEntity(String id, String appFileID) {
        this.id = id;
        this.appFileID = appFileID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppFileID() {
        return appFileID;
    }

    public void setAppFileID(String appFileID) {
        this.appFileID = appFileID;
    }
}
