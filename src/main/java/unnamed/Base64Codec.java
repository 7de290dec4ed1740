package unnamed;

/**
 * Base64 over char arrays, as the key and cipher text of the signed sdk call need it.
 */
public final class Base64Codec {
    public static byte[] decode(char[] data) {
        return java.util.Base64.getDecoder().decode(new String(data));
    }

    public static char[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
    }
}
