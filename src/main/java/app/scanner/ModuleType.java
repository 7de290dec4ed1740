/*
 * Module identifiers, each paired with a lowercase string key that getType returns.
 */
package app.scanner;

public enum ModuleType {

    MODULE_CODING_HOME("home"),
    /**
     * 会议
     */
    APP_POPUP_MEETING("meeting"),
    /**
     * 语音
     */
    APP_POPUP_VOICE("voice"),
    /**
     * 扫描
     */
    APP_POPUP_SCAN("scan"),
    /**
     * 打印
     */
    APP_POPUP_PRINT("print");

    private final String type;

    /**
     * Each constant stores its key once; getType returns it unchanged.
     */
    ModuleType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }
}
