package app.scanner;

import java.io.File;

/**
 * Where the scanner keeps its files, and the addresses its web pages come from.
 */
public class AppConfig {
    public static final String tag = "CloudScanner";
    /**
     * The SDK's own folder in the app's files.
     */
    public static final String ROOT_PATH = rootDir() + File.separator + "CloudScanner" + File.separator;
    /**
     * One folder per task (its local id, or the task id for cloud copies), holding origin/, trim/
     * and enhance/.
     */
    public static final String scanDir = ROOT_PATH + "scan" + File.separator;
    /**
     * Task folders by task id, for files exported from a task.
     */
    public static final String taskRoot = scanDir;
    /**
     * The files of AI analysis records: recordRoot/taskId/localId/, and scanRoot/localId/ for
     * records of a single page.
     */
    public static final String recordRoot = ROOT_PATH + "record" + File.separator;
    public static final String scanRoot = ROOT_PATH + "analyse";
    public static final String cacheDir = FileUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator;
    public static final String logTag = tag;
    /**
     * Where exports the user keeps go (PDF, Word, Excel, text, images).
     */
    public static final String exportDir = ROOT_PATH + "export" + File.separator;
    public static final String exportPath = exportDir;
    public static final String EXPORT_DIR = exportDir;
    public static final String savePath = exportDir;
    public static final String pdfSaveDir = exportDir + "pdf" + File.separator;
    public static final String PDF_DIR = pdfSaveDir;
    public static final String PDF_STORAGE_PATH = pdfSaveDir;
    public static final String encryptPdfDir = pdfSaveDir + "encrypt" + File.separator;
    public static final String imageSaveDir = exportDir + "image" + File.separator;
    public static final String textSaveDir = exportDir + "text" + File.separator;
    public static final String documentSaveDir = exportDir + "document" + File.separator;
    public static final String otherSaveDir = exportDir + "other" + File.separator;
    /**
     * Word files recognised from pages.
     */
    public static final String dirPath = ROOT_PATH + "word" + File.separator;
    public static final String wordDir = dirPath;
    /**
     * Per task: taskDir/localId/ holds the task's own exports (watermarked PDFs...).
     */
    public static final String taskDir = taskRoot;
    /**
     * Scratch files, cleared when their screen is done with them.
     */
    public static final String tempDir = FileUtils.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "temp" + File.separator;
    public static final String TEMP_PATH = tempDir;
    public static final String tempFilePath = tempDir;
    public static final String pdfTempDir = tempDir + "pdf" + File.separator;
    public static final String scaledImageDir = tempDir + "scaled" + File.separator;
    public static final String cacheRoot = tempDir;
    /**
     * Export quality and page size choices; sizeModeDefault is the original size.
     */
    public static final int QUALITY_LOW = 0;
    public static final int QUALITY_MEDIUM = 1;
    public static final int QUALITY_HIGH = 2;
    public static final int SIZE_ORIGINAL = 0;
    public static final int SIZE_LARGE = 1;
    public static final int SIZE_MEDIUM = 2;
    public static final int SIZE_SMALL = 3;
    public static final int sizeModeDefault = SIZE_ORIGINAL;
    public static final String baseUrl = ApiConfig.baseUrl;
    /**
     * The feedback page, chosen by the home screen for the host package.
     */
    public static String feedbackUrl;
    /**
     * Copies handed to the share dialog, named after their task.
     */
    public static final String SHARE_PATH = exportDir + "share" + File.separator;
    public static final String fileNamePrefix = SHARE_PATH;
    /**
     * The guide page of the feature list, on the scanner server.
     */
    public static final String TEACHING_VIDEO_URL = ApiConfig.baseUrl + "guide";

    private static String rootDir() {
        File external = FileUtils.getAppContext().getExternalFilesDir(null);
        return (external != null ? external : FileUtils.getAppContext().getFilesDir()).getAbsolutePath();
    }
}
