package com.evledex.asrsdk.bean;

/**
 * One usage event sent to the reporting endpoint, with the record it concerns when there is one.
 */
public class DataReportRequest {
    private String buildingId;
    private String event;
    private String versionName;
    private String id;
    private String appFileID;
    private String voiceName;
    private String fileSize;
    private int voiceStatus;
    private long voiceTime;

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getId() {
        return id;
    }

    public String getAppFileID() {
        return appFileID;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public int getVoiceStatus() {
        return voiceStatus;
    }

    public long getVoiceTime() {
        return voiceTime;
    }
}
