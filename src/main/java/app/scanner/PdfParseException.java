/*
 * Checked IOException subtype built from a message only.
 */
package app.scanner;

import java.io.IOException;

public class PdfParseException extends IOException {

    private static final long serialVersionUID = 1L;

    public PdfParseException(String message) {
        super(message);
    }
}
