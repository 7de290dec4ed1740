/*
 * Adds nothing to SdkBridge; the constructor passes the given ObjectNode through.
 */
package app.scanner;

public class PresenterContract extends SdkBridge {
    public PresenterContract(ObjectNode dict) {
        super(dict);
    }
}
