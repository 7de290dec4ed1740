/*
 * Pages that host operational popups; each constant's key string is kept in value.
 */
package unnamed;

/** 运营弹窗所在的页面。 */
public enum PopupPage {
    APP_POPUP_ZYYZL_INDEX("APP_POPUP_ZYYZL_INDEX");

    public final String value;

    PopupPage(String value) {
        this.value = value;
    }
}
