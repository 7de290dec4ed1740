/*
 * onError forwards to showError, which does nothing unless an implementation overrides it.
 */
package unnamed;

/**
 * 音频导入的结果。
 */
public interface ImportCallback {
    void onImportSuccess();

    default void onError(Throwable throwable) {
        showError(throwable);
    }

    default void showError(Throwable throwable) {
    }
}
