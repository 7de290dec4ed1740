/*
 * Checked IOException subtype that carries only a message and no cause.
 */
package app.scanner;

import java.io.IOException;

public class InvalidDataException extends IOException {

    public InvalidDataException(String message) {
        super(message);
    }
}
