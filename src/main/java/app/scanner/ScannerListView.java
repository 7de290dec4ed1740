/*
 * Callbacks for showing and hiding loading and receiving the loaded tag list.
 */
package app.scanner;

import java.util.List;

public interface ScannerListView {
    void showLoading3();

    void hideLoading3();

    void onTagsLoaded(List<TagEntity> tagEntityList);
}
