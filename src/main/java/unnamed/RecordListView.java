/*
 * Lets one interface serve several list screens. A screen implements only the seven abstract
 * methods declared here; every other method has a default. Some defaults forward an older callback
 * name to one of those seven, while the rest do nothing, so a Presenter can call any method
 * without knowing which screen it talks to.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.AstExportResult;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.EditorVerifyCodeEntity;
import com.evledex.asrsdk.bean.ast.PopupInfoEntity;

import java.util.Collection;
import java.util.List;

/**
 * 记录列表页面（首页、全部记录）。Presenter 的回调名在这里转到页面实现的方法上；
 * 页面没有的功能默认不做任何事。
 */
public interface RecordListView extends LoadingView {

    void showMessageOnUi(String msg);

    void onRecordRenamed(String recordName, String itemId, String appFileId);

    void onSearchPending(String id, String appFileId);

    void onExportResult(ConvertRecordEntity item, AstExportResult result);

    void onExportFile(String fileName, String path);

    void onExportWordFile(String filePath, String fileName);

    void onEditRecord(EditorVerifyCodeEntity entity);

    /**
     * showToast and showMessage both end in showMessageOnUi, so a screen shows every message in
     * one place.
     */
    default void showToast(String msg) {
        showMessageOnUi(msg);
    }

    default void showMessage(String msg) {
        showMessageOnUi(msg);
    }

    /** 删除成功后从列表移除。 */
    default void onRecordDeleted(String id, String appFileId) {
        // The deleted record goes to onSearchPending with the same id and appFileId, in the same
        // order.
        onSearchPending(id, appFileId);
    }

    /** 导出后打开（分享）文件。 */
    default void openExportedFile(String title, String path) {
        onExportFile(title, path);
    }

    /** 导出后只提示已保存。 */
    default void onFileExported(String title, String path) {
        // Arguments are swapped on the way: onFileExported("a.docx", "/x/a.docx") calls
        // onExportWordFile("/x/a.docx", "a.docx"), because that method takes the path first.
        onExportWordFile(path, title);
    }

    /**
     * Chains through showVerifyCode to onEditRecord, so overriding showVerifyCode also catches
     * onEditTogether.
     */
    default void onEditTogether(EditorVerifyCodeEntity entity) {
        showVerifyCode(entity);
    }

    default void showVerifyCode(EditorVerifyCodeEntity entity) {
        onEditRecord(entity);
    }

    // 首页
    default void onGoingListLoaded(List<ConvertRecordEntity> list) {
    }

    default void onRecentListLoaded(List<ConvertRecordEntity> list) {
    }

    default void showRecentRecords(List<ConvertRecordEntity> list) {
        onRecentListLoaded(list);
    }

    default void showGoingRecords(List<ConvertRecordEntity> list) {
        onGoingListLoaded(list);
    }

    default void onRecordsUpdated(List<? extends ConvertRecordEntity> list) {
    }

    /**
     * Both the wildcard list and the plain list reach onRecordsUpdated, which does nothing unless
     * overridden.
     */
    default void showConvertResult(List<? extends ConvertRecordEntity> list) {
        onRecordsUpdated(list);
    }

    default void finishRefresh() {
    }

    default void showPopup(PopupInfoEntity popupInfo, String eventName) {
    }

    default void showPopupInfo(PopupInfoEntity popupInfo, String eventName) {
        showPopup(popupInfo, eventName);
    }

    default void onPopupRecordReported(PopupInfoEntity popupInfo, String eventName) {
    }
    default void reportPopupShown(PopupInfoEntity popupInfo, String eventName) {
    }
    default void onPopupRequested() {
    }
    default void onRecentChanged() {
    }

    default void showStayToast(String text, boolean useAiTips) {
    }

    default void showTip(String text, boolean useAiTips) {
        showStayToast(text, useAiTips);
    }

    default void hideTip() {
    }

    default void onRecordStateChanged(RecordTimeEvent event) {
    }

    default void openCurrentRecording() {
    }

    default void onRecordingRestored() {
        // Restoring a recording opens it, unless a screen overrides onRecordingRestored itself.
        openCurrentRecording();
    }

    // 全部记录
    default void showRecords(List<ConvertRecordEntity> list) {
    }

    default void showMoreRecords(List<ConvertRecordEntity> list) {
    }

    default void updateRecordStatus(List<ConvertRecordEntity> list) {
    }

    default void onRecordsDeleted(Collection<ConvertRecordEntity> records) {
    }

    default void showSelectedCount(int count) {
    }

    default void setSelectAllState(boolean isAll) {
    }

    default void onDeleteSuccess() {
    }

    default void showLoadError(String msg) {
        // Unless overridden, load errors go through showMessage to showMessageOnUi like any other
        // message.
        showMessage(msg);
    }

    default String getSearchContent() {
        // Screens without a search box report empty search text.
        return "";
    }
}
