/*
 * Passes the event to PdfXObject together with the fixed key CountKey.DEFAULT_REQUEST.
 */
package app.scanner;

public class DefaultRequest extends PdfXObject {

	public DefaultRequest(UpdateEvent event) {
		super(event, CountKey.DEFAULT_REQUEST);
	}
}
