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
    public static final String baseUrl = ApiConfig.baseUrl;
    /**
     * The feedback page, chosen by the home screen for the host package.
     */
    public static String feedbackUrl;

    private static String rootDir() {
        File external = FileUtils.getAppContext().getExternalFilesDir(null);
        return (external != null ? external : FileUtils.getAppContext().getFilesDir()).getAbsolutePath();
    }
}
