/*
 * Checked exception for SDK errors, with an optional message and no cause.
 */
package unnamed;

public class SdkException extends Exception {
    private static final long serialVersionUID = 7250870679677032194L;

    public SdkException() {
        super();
    }

    public SdkException(String message) {
        super(message);
    }
}
