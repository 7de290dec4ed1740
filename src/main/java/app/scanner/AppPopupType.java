package app.scanner;

/**
 * Pages that may show a server-configured popup; the type is the event name sent to the server.
 */
public enum AppPopupType {
    APP_POPUP_ZYSM_INDEX("APP_POPUP_ZYSM_INDEX");

    private final String type;

    AppPopupType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
