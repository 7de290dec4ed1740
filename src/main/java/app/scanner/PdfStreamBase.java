/*
 * Stream dictionary wrapper that only forwards its dictionary to PdfDictionaryBase.
 */
package app.scanner;

public class PdfStreamBase extends PdfDictionaryBase {
    public PdfStreamBase(ObjectNode dictionary) {
        super(dictionary);
    }
}
