package com.evledex.asrsdk.bean.ast;

/**
 * What happened to a realtime connection, as reported to the convert monitor.
 */
public enum ConvertMonitorEvent {
    SUCCESS("SUCCESS"),
    FAILED("FAILED"),
    SERVER_ERROR("SERVER_ERROR"),
    CLOSE("CLOSE");

    private final String value;

    ConvertMonitorEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
