/*
 * Defines the contract a scanning screen implements so presenters can show messages, errors,
 * loading, selection, translations, export dialogs and finished results without knowing the
 * concrete screen.
 */
package app.scanner;

public interface ScanView2 {

    void showMessage(String message);

    void showError(String message);

    void clearSelection();

    void refresh();

    void dismiss();

    void setSelected(ScanWordTask task, boolean selected);

    void showDialog(String content, SharePopup.FileType2 type, ExportStatus taskEntity);

    void onBack();

    void showTranslation(String sourceText, String translateResult);

    void showLoading();

    void hideLoading();

    void showResult(ScanTaskRecord task, String content, String path, int type, AiFunction aiType, SelectionRecord ocrTextTask);
}
