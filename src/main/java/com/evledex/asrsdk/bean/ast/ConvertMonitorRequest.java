/*
 * Immutable holder of a single event content string, set once at construction and only read back.
 */
package com.evledex.asrsdk.bean.ast;

public final class ConvertMonitorRequest {
    private final String eventContent;

    public ConvertMonitorRequest(String eventContent) {
        this.eventContent = eventContent;
    }

    public final String getEventContent() {
        return this.eventContent;
    }
}
