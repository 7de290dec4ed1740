package app.scanner;

import cn.evledex.cloudscanner.R;

/**
 * The scanner server's address. It comes from the setting setting_scanner_server, which points
 * at this machine.
 */
public class ApiConfig {
    public static final String BASE_URL = FileUtils.getAppContext().getString(R.string.setting_scanner_server);
    public static String baseUrl = BASE_URL;
    /**
     * The server settings in force.
     */
    public static String config = BASE_URL;

    /**
     * The code keeps some settings (the UAT host, port and paths) in a hidden form. They stay
     * hidden: this hands the value back as it is, so the UAT switch has nothing it can use and the
     * setting's address stays in force.
     */
    public static String decode(String value) {
        return value;
    }
}
