/*
 * Two text modes, usable wherever a Serializable value is required.
 */
package app.scanner;

import java.io.Serializable;

public enum TextMode implements Serializable {
    APPLY_TEXT,
    THINK_TEXT
}
