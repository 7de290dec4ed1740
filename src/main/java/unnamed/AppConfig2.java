package unnamed;

import com.evledex.asrsdk.R;

/**
 * Where the speech SDK's server is and what it tells it about itself. The address is the setting
 * setting_speech_server, read once the host application is there.
 */
public final class AppConfig2 {
    public static final String SDK_VERSION = "1.0.0";
    public static String sdkVersion = SDK_VERSION;
    public static String version = SDK_VERSION;
    public static String buildingId = "";
    public static final String BASE_URL = AppContext.get().getString(R.string.setting_speech_server);
    public static String baseUrl = BASE_URL;
    public static String webBaseUrl = BASE_URL;
    public static final String FILE_PROVIDER_AUTHORITY = AppContext.get().getPackageName() + ".asrsdk.fileprovider";

    public static String getHost() {
        return android.net.Uri.parse(baseUrl).getHost();
    }

    public static String rsaTransformation() {
        return "RSA/ECB/PKCS1Padding";
    }
}
