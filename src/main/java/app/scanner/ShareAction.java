/*
 * Two share actions: sending the item, or copying its text.
 */
package app.scanner;

public enum ShareAction {
    /**
     * 分享
     */
    SHARE,

    /**
     * 复制文字
     */
    COPY_TEXT,
}
