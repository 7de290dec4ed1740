/*
 * Subclass of CardModelHolder that only passes its CosArray to the parent constructor.
 */
package app.scanner;

public class PdfPageWrapper extends CardModelHolder {

    public PdfPageWrapper(CosArray data) {
        super(data);
    }

}
