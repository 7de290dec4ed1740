package com.evledex.asrsdk.bean.body;

/**
 * A transcription session's log as the server takes it: formatted begin and end, ids and length.
 */
public class AsrTranslateLogDto {
    private String begin;
    private String end;
    private String csid;
    private String sid;
    private Long voiceTime;

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setCsid(String csid) {
        this.csid = csid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setVoiceTime(Long voiceTime) {
        this.voiceTime = voiceTime;
    }
}
