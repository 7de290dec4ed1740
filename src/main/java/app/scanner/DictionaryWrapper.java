/*
 * Thin PdfAction subclass that hands its dictionary straight to the superclass and adds no
 * behaviour of its own.
 */
package app.scanner;

public class DictionaryWrapper extends PdfAction {
    public DictionaryWrapper(PdfDictionary dict) {
        super(dict);
    }
}
