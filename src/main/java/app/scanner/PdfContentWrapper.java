/*
 * Subclass of PdfAction that only passes its dictionary to the parent constructor.
 */
package app.scanner;

public class PdfContentWrapper extends PdfAction {
    public PdfContentWrapper(PdfDictionary dic) {
        super(dic);
    }
}
