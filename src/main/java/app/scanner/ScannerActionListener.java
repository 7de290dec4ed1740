package app.scanner;

/**
 * 扫描器操作监听器接口
 */
public interface ScannerActionListener {

    /**
     * Translate and preview URLs arrive together in one call; every other action has its own
     * method.
     */
    void openTranslateOrPreview(String translateUrl, String previewUrl);

    void onShowRename(String taskName);

    void onCrop();

    void hideAiLoading();

    void onRename(String taskName);

    void onUpload();

    void onDelete();

    void onSave();

    void onOcr();

    void onDismiss();

    void openAiAnalyse(ScanTaskRecord task, String filePath, String orign, int langType, AiFunction aiAnalyseType);

    void onShareFile(String shareHeader, String fileNamePreview, ShareFileDialog.FileType2 fileType, ShareListener listener);
}
