package com.evledex.asrsdk.bean.ast;

/**
 * The proofreading state of one dispatched section: read, transcribed, rejected and how often.
 */
public class VoiceSectionVar {
    private int read;
    private int status;
    private int reject;
    private int rejectNum;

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
}
