package app.scanner;

import java.util.List;

/**
 * What ScanFilePresenter3 shows on its screen: the server page it merged, the local list, a row
 * whose thumbnail arrived, and the loading state.
 */
public interface SmartDialogView {
    void hideLoading3();

    void setLoadingVisible(boolean refresh);

    void showResult(PageResult<ScanTask> result);

    void showIndex(int index);

    void showList(List<ScanFileRecord> list);
}
