/*
 * Names the two actions offered for a result: sharing it or copying its text.
 */
package app.scanner;

public enum ShareAction2 {
    /**
     * 分享。
     */
    SHARE,
    /**
     * 复制文字内容。
     */
    COPY_TEXT
}
