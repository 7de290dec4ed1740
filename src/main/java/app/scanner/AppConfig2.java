package app.scanner;

/**
 * The same settings as AppConfig, under the name some screens read them by.
 */
public class AppConfig2 extends AppConfig {
    public static final String TAG = tag;
    public static final String rootPath = ROOT_PATH;
    public static final String rootDir = ROOT_PATH;
    public static final String TASK_ROOT_DIR = scanDir;
    public static final String scanFileDir = scanDir;
    /**
     * The web page the ticket links in recognised text open.
     */
    public static final String ticketPageUrl = ApiConfig.baseUrl + "cmmo-scan/ticket";

    public static String loadUserId() {
        return AppUtils.loadUserId();
    }
}
