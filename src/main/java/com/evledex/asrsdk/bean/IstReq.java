/*
 * Holds one speech-recognition request: a status code, session parameters, the sample stream as a
 * String, a description of the samples, and a flag for a normal end. All values pass through plain
 * getters and setters with no checks, so null or default values (0, false) stay exactly as given.
 */
package com.evledex.asrsdk.bean;

import java.util.Map;

public class IstReq {

    /**
     * 状态信息
     */
    private int status;

    /**
     * 语音识别会话参数
     */
    private Map<String, String> sessionParam;

    /**
     * 语音流
     */
    private String samples;

    /**
     * 语音识别信息
     */
    private String samplesInfo;

    /**
     * 标识正常结束语音识别
     */
    private boolean endFlag;

    /**
     * Public and without accessors, unlike the other fields, so callers read and write it
     * directly.
     */
    public String action;


    public String getSamples() {
        return samples;
    }

    public String getSamplesInfo() {
        return samplesInfo;
    }

    public Map<String, String> getSessionParam() {
        return sessionParam;
    }

    public int getStatus() {
        return status;
    }

    public boolean isEndFlag() {
        return endFlag;
    }

    public void setEndFlag(boolean endFlag) {
        this.endFlag = endFlag;
    }

    public void setSamples(String samples) {
        this.samples = samples;
    }

    public void setSamplesInfo(String samplesInfo) {
        this.samplesInfo = samplesInfo;
    }

    public void setSessionParam(Map<String, String> sessionParam) {
        this.sessionParam = sessionParam;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
