/*
 * Operations the presenter calls on this screen: starting AI analysis, translation and export,
 * reporting errors, and toggling the AI, OCR and text loading indicators.
 */
package app.scanner;

/**
 * The image-to-Word screen as its presenter (ConfigSource) and helpers see it.
 */
public interface ScannerActionListener {

    void startAiAnalyse(ScanTaskRecord dataEntity, String fileLocalPath, String selImageId, int taskType, AiFunction aiFunction);

    void showError(String msg);

    void showAiLoading();

    void hideAiLoading();

    void openTranslate(String text, String toLangType);

    void updateLoadingText(String text);

    void hideLoadingText();

    void hideOcrLoading();

    void showOcrLoading();

    void onEmptyCallback();

    void refreshEditor();

    /**
     * Receives the produced file path, its password, the file type and the share action, so the
     * screen can finish the export.
     */
    void handleExport(String file, String passWord, SharePopup.FileType2 fileType, ShareAction2 viewId);
}
