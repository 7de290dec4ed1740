package com.evledex.asrsdk.bean.ast;

/**
 * The proofreading state of one dispatched section: read, transcribed, rejected and how often.
 */
public class VoiceSectionVar {
    private int read;
    private int status;
    private int reject;
    private int rejectNum;
    private Integer startTime;
    private String staffCode;
    private String handlerName;
    private String submitTime;

    public int isRead() {
        return read;
    }

    public int getStatus() {
        return status;
    }

    public int isReject() {
        return reject;
    }

    public int getRejectNum() {
        return rejectNum;
    }

    public void setReject(int reject) {
        this.reject = reject;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Where the section starts in the audio, in milliseconds. */
    public Integer getStartTime() {
        return startTime == null ? 0 : startTime;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public String getSubmitTime() {
        return submitTime;
    }
}
