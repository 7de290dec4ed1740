package app.scanner;

/**
 * One outside engine licence of the sign-in answer, e.g. code PICTURE_TRIMMING_ENHANCE with the
 * image engine's key.
 */
public class ManufactorSdk {
    private String code;
    private String key;

    public String getCode() {
        return code;
    }

    public String getKey() {
        return key;
    }
}
