package app.scanner;

/**
 * Usage events reported to cmmo-appmanage/appmanage/event/reporting. The code sent is
 * getEventType(); the conversion endpoints take the constant itself as their eventName.
 */
public enum ReportEvent {
    EVENT_CMMO_OPEN_SCAN("CMMO_OPEN_ZYSM"),
    CMMO_CS_SDK_IM_OPEN("CMMO_CS_SDK_IM_OPEN"),
    CMMO_CS_SDK_5G_OPEN("CMMO_CS_SDK_5G_OPEN"),
    CMMO_CS_SDK_SMART_BILL_OPEN("CMMO_CS_SDK_SMART_BILL_OPEN"),
    CMMO_CS_SDK_SMART_MEETING_OPEN("CMMO_CS_SDK_SMART_MEETING_OPEN"),
    CMMO_CS_SDK_SHARE("CMMO_CS_SDK_SHARE"),
    CMMO_CS_SDK_IM_SHARE("CMMO_CS_SDK_IM_SHARE"),
    CMMO_CS_SDK_5G_SHARE("CMMO_CS_SDK_5G_SHARE"),
    CMMO_CS_SDK_SMART_BILL_SHARE("CMMO_CS_SDK_SMART_BILL_SHARE"),
    CMMO_CS_SDK_SMART_MEETING_SHARE("CMMO_CS_SDK_SMART_MEETING_SHARE");

    private final String eventType;

    ReportEvent(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
