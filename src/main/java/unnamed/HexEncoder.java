/*
 * Each byte becomes two characters, high nibble first; an empty input yields an empty array.
 */
package unnamed;

/**
 * Lower-case hex digits of a byte array.
 */
public final class HexEncoder {
    public static char[] encode(byte[] data) {
        char[] digits = "0123456789abcdef".toCharArray();
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking after the shift drops sign-extended bits, so the byte 0xA5 gives 'a' and
            // then '5'.
            out[2 * i] = digits[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = digits[data[i] & 0xF];
        }
        return out;
    }
}
