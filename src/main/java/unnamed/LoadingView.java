/*
 * Extended by HotWordView; implementations pair showLoading with a later hideLoading.
 */
package unnamed;

/**
 * 能显示和隐藏加载状态的页面。
 */
public interface LoadingView {
    void showLoading();

    void hideLoading();
}
