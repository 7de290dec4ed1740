/*
 * Holds process-wide mutable settings. The string fields built from the app context and the user
 * token are computed once, when the class first loads.
 */
package unnamed;

import com.evledex.asrsdk.R;

public final class AsrConfig {
    public static boolean debugEnabled = false;
    public static String sectionSpace = AppContext.getInstance().getString(R.string.section_space);
    public static String sdkName = "IXBEVIO_" + AsrUtils.getCurrentUserToken();
    public static double ratio = 0.2;
    /**
     * 24 hours in milliseconds; shortCacheMillis is 10 minutes.
     */
    public static long cacheExpireMillis = 86400000;
    public static long shortCacheMillis = 600000;
    public static int maxCount = 1000;
    public static final String reBackUrl= AppConfig2.baseUrl+"cmmo-voice/voice-convert/rebackUrl";
    public static String lastSessionId="";
    public static String lastUserId = "";
    public static String packageName = "";
}
