package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The realtime protocol's text encoding: parameters and audio samples travel as Base64.
 */
public final class TextCodec {
    public static String transform(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static byte[] encodeBytes(byte[] bytes) {
        return Base64.encode(bytes, Base64.NO_WRAP);
    }
}
