/*
 * Mutable request body built through its setters. Each of the three string fields stays null until
 * it is set, and nothing here checks their values.
 */
package com.evledex.asrsdk.bean.ast;

/**
 * Records that a popup was shown or acted on.
 */
public class ReportPopupRecordRequest {
    private String appPopupConfigId;
    private String event;
    /**
     * This is set separately from event, and nothing here ties the two together.
     */
    private String sonEvent;

    public String getAppPopupConfigId() {
        return appPopupConfigId;
    }

    public void setAppPopupConfigId(String appPopupConfigId) {
        this.appPopupConfigId = appPopupConfigId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getSonEvent() {
        return sonEvent;
    }

    public void setSonEvent(String sonEvent) {
        this.sonEvent = sonEvent;
    }
}
