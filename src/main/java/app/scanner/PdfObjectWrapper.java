package app.scanner;

/**
 * Object wrapper subclass.
 */
public class PdfObjectWrapper extends PdfDictionaryBase {

    /**
     * This class adds nothing; the dictionary goes straight to PdfDictionaryBase.
     */
    public PdfObjectWrapper(PdfDictionary dictionary) {
        super(dictionary);
    }
}
