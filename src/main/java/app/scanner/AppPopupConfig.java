/*
 * Plain serializable holder for one popup configuration record: an integer id plus two strings,
 * event and sonEvent. Each field is read and written through a matching getter and setter, with no
 * checks or conversion.
 */
package app.scanner;

import java.io.Serializable;

/**
 * 应用弹窗配置信息实体类
 */
public class AppPopupConfig implements Serializable {

    private int appPopupConfigId;

    private String event;

    private String sonEvent;

    public int getAppPopupConfigId() {
        return appPopupConfigId;
    }

    public String getEvent() {
        return event;
    }

    public String getSonEvent() {
        return sonEvent;
    }

    public void setAppPopupConfigId(int appPopupConfigId) {
        this.appPopupConfigId = appPopupConfigId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setSonEvent(String sonEvent) {
        this.sonEvent = sonEvent;
    }
}
