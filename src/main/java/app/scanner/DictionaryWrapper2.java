package app.scanner;

/**
 * Adds nothing to PdfAction. The dictionary goes straight to its constructor.
 */
public class DictionaryWrapper2 extends PdfAction {
    /**
     * @param dictionary The dictionary representing this object.
     */
    public DictionaryWrapper2(PdfDictionary dictionary) {
        super(dictionary);
    }
}
