package unnamed;

/**
 * Codes that upload and conversion tasks report their failures with.
 */
public final class ErrorCodes {
    public static final Companion Companion = new Companion();

    /** The holder the callers take before asking for a code. */
    public static final class Companion {
    }

    public static String fileMissing() {
        return "1001";
    }

    public static String createFailed() {
        return "1002";
    }

    public static String taskDuplicated() {
        return "1003";
    }

    public static String taskFailed() {
        return "1004";
    }

    public static String taskStopped() {
        return "1005";
    }

    public static String queryFailed() {
        return "1006";
    }

    public static String taskExists() {
        return "1007";
    }

    public static String audioInvalid() {
        return "1008";
    }

    public static String cancelCode() {
        return "1009";
    }

    public static String abortCode() {
        return "1010";
    }
}
