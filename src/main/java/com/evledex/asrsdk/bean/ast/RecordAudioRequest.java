/*
 * Mutable bean describing a recorded audio file: its ids, path, size, type, language pair, status
 * values and duration. Most members are plain getters and setters, but the target language and the
 * task id each accept either a number or a string and store the string form. getTargeLanInt and
 * getVoiceTime turn the stored values back into primitives.
 */
package com.evledex.asrsdk.bean.ast;

import unnamed.AsrUtils;

public class RecordAudioRequest {

    private String aIVersion;
    private String appFileID;
    private String createTime;
    private String fileId;
    private String fileSize;

    private String fileType = null;

    private String id;

    private boolean isNew;

    private String lan;
    private String mdcId;
    /**
     * Written only by the two setTaskId overloads; there is no setter named after this field, so
     * callers fill it through the task id.
     */
    private String path;
    private String sourceId;
    private Integer status;
    private String targeLan;
    private String voiceName;
    private Integer voiceStatus;
    /**
     * Boxed so an unset duration stays null; getVoiceTime reads null as 0.
     */
    private Long voiceTime;

    public String getaIVersion() {
        return this.aIVersion;
    }

    public String getAppFileID() {
        return this.appFileID;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getFileId() {
        return this.fileId;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public String getFileType() {
        return this.fileType;
    }

    public String getId() {
        return this.id;
    }

    public String getLan() {
        return this.lan;
    }

    public String getMdcId() {
        return this.mdcId;
    }

    public String getPath() {
        return this.path;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public Integer getStatus() {
        return this.status;
    }

    public String getTargeLan() {
        return this.targeLan;
    }

    /**
     * Parses the stored string through AsrUtils.parseLeadingInt; the result for null or
     * non-numeric text depends on that helper.
     */
    public int getTargeLanInt() {
        return AsrUtils.parseLeadingInt(this.targeLan);
    }

    public String getVoiceName() {
        return this.voiceName;
    }

    public Integer getVoiceStatus() {
        return this.voiceStatus;
    }

    /**
     * A fresh request with no duration set returns 0 here instead of throwing on unboxing a null
     * Long.
     */
    public long getVoiceTime() {
        Long voiceTime = this.voiceTime;
        if (voiceTime == null) {
            return 0;
        }
        return voiceTime.longValue();
    }

    public boolean isNew() {
        return this.isNew;
    }

    public void setAppFileID(String appFileID) {
        this.appFileID = appFileID;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Stores the number as its decimal string, e.g. 2 becomes "2", so getTargeLan returns text
     * whichever overload was used.
     */
    public void setTargeLan(int targeLan) {
        this.targeLan = String.valueOf(targeLan);
    }

    public void setTargeLan(String targeLan) {
        this.targeLan = targeLan;
    }

    /**
     * Converts the numeric task id to text and stores it in mdcId, e.g. 42L becomes "42", which
     * getMdcId then returns.
     */
    public void setTaskId(long taskId) {
        this.mdcId = String.valueOf(taskId);
    }

    /**
     * String overload stores the value as given into mdcId, with no parsing or check.
     */
    public void setTaskId(String mdcId) {
        this.mdcId = mdcId;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public void setVoiceStatus(Integer voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public void setVoiceTime(Long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public void setaIVersion(String aIVersion) {
        this.aIVersion = aIVersion;
    }
}
