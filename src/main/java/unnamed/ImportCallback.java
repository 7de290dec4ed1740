package unnamed;

/**
 * 音频导入的结果。
 */
public interface ImportCallback {
    void onImportSuccess();

    default void onError(Throwable th) {
        showError(th);
    }

    default void showError(Throwable th) {
    }
}
