/*
 * Log record for one transcription session: begin, end and voice time as boxed Longs, plus
 * appFileId, csid and sid. getVoicePath turns appFileId into a local file path. toDto builds the
 * upload form, formatting the two timestamps into strings.
 */
package com.evledex.asrsdk.bean;

import com.evledex.asrsdk.bean.body.AsrTranslateLogDto;

import unnamed.StoragePaths;
import unnamed.TimeFormatter;

/**
 * asr转译日志数据表
 */
public class AsrTranslateLogEntity {

    private Long id;
    private Long begin;
    private Long end;
    private Long voiceTime;
    private String appFileId;
    private String csid;
    private String sid;

    public AsrTranslateLogEntity() {
    }

    public AsrTranslateLogEntity(Long id, Long begin, Long end, Long voiceTime, String appFileId, String csid, String sid) {
        this.id = id;
        this.begin = begin;
        this.end = end;
        this.voiceTime = voiceTime;
        this.appFileId = appFileId;
        this.csid = csid;
        this.sid = sid;
    }

    public String getAppFileId() {
        return appFileId;
    }

    public Long getBegin() {
        return begin;
    }

    public String getCsid() {
        return csid;
    }

    public Long getEnd() {
        return end;
    }

    public Long getId() {
        return id;
    }

    public String getSid() {
        return sid;
    }

    /**
     * Joins the base path and appFileId by plain concatenation with no separator added, so the
     * result depends on the base path's own trailing separator. A null appFileId yields a path
     * ending in "null".
     */
    public String getVoicePath() {
        return StoragePaths.getBasePath() + appFileId;
    }

    public Long getVoiceTime() {
        return voiceTime;
    }

    public void setAppFileId(String appFileId) {
        this.appFileId = appFileId;
    }

    public void setBegin(Long begin) {
        this.begin = begin;
    }

    public void setCsid(String csid) {
        this.csid = csid;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setVoiceTime(Long voiceTime) {
        this.voiceTime = voiceTime;
    }

    /**
     * Copies begin and end through TimeFormatter and passes csid, sid and voiceTime through
     * unchanged. The id and appFileId are not carried into the DTO.
     */
    public AsrTranslateLogDto toDto(){
        AsrTranslateLogDto translateLogDto = new AsrTranslateLogDto();
        translateLogDto.setBegin(TimeFormatter.format(begin));
        translateLogDto.setCsid(csid);
        translateLogDto.setEnd(TimeFormatter.format(end));
        translateLogDto.setSid(sid);
        translateLogDto.setVoiceTime(voiceTime);
        return translateLogDto;
    }
}
