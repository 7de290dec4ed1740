/*
 * Lets a presenter switch a list page's loading state and act on records by id.
 */
package unnamed;

/**
 * 列表页面对外提供的加载状态与移除记录。
 */
public interface BaseNode {
    void showLoadingWithMessage();

    /** 结束加载状态。 */
    void showLoadingDialog();

    void onSearchPending(String id, String appFileId);

    void onDeleteRecord(String appFileId);
}
