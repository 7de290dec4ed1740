package app.scanner;

/**
 * The Excel result screen as its presenter (ExportPresenter) sees it.
 */
public interface PreviewView {
    void onExportResult(String path, String pwd, SharePopup.FileType2 fileType, ShareAction2 action);

    void showToast(String msg);

    void showLoading2();

    void hideLoading2();
}
