/*
 * PDF action type built directly from its dictionary.
 */
package app.scanner;

public class DocumentTextLayer extends PdfAction {

    public DocumentTextLayer(PdfDictionary map) {
        super(map);
    }
}
