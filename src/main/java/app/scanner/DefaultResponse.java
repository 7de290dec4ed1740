/*
 * Adds nothing to SdkBridge; it only passes the given ObjectNode on.
 */
package app.scanner;

public class DefaultResponse extends SdkBridge {
	public DefaultResponse(ObjectNode element) {
		super(element);
	}
}
