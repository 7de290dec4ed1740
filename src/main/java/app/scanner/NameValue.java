/*
 * Immutable primitive holding a single string value fixed at construction.
 */
package app.scanner;

public class NameValue extends PdfPrimitiveBase {
    public final String value;

    public NameValue(String value) {
        this.value = value;
    }
}
