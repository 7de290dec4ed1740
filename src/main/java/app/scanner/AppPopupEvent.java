/*
 * Names the two app popup events, open and close; each constant carries a type string equal to its
 * own name.
 */
package app.scanner;

/**
 * APP弹窗事件
 */
public enum AppPopupEvent {

    /**
     * APP弹窗事件-打开
     */
    APP_POPUP_OPEN("APP_POPUP_OPEN"),
    /**
     * APP弹窗事件-关闭
     */
    APP_POPUP_CLOSE("APP_POPUP_CLOSE");

    private final String type;

    AppPopupEvent(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }
}
