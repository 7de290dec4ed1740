package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Map;

/**
 * Signs the sdk parameters: MD5 of the sorted key=value pairs joined by '&' followed by the
 * caller's key; and the MD5 of the app's signing certificate.
 */
public final class SignUtils {
    public static String sign(Map<String, Object> sortedParams, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : sortedParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append("&key=").append(key);
        return AsrUtils.md5(sb.toString()).toUpperCase();
    }

    public static String getSignatureMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return new String(HexEncoder.encode(MessageDigests.get("MD5").digest(info.signatures[0].toByteArray())));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
