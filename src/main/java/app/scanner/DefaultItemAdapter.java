/*
 * PdfAction subtype that only passes its dictionary to the parent constructor.
 */
package app.scanner;

public class DefaultItemAdapter extends PdfAction {
    public DefaultItemAdapter(PdfDictionary dictionary) {
        super(dictionary);
    }
}
