package app.scanner;

/**
 * The scanner's encoded constants are left as they are: decode hands its text back unchanged, and
 * screens that show such a value take the real one from the server configuration.
 */
public final class TextCodec {
    public static String decode(String text) {
        return text;
    }
}
