package app.scanner;

/**
 * This is a simple class to wrap a PdfDictionary for a PdfObjectSource.  This is just a simple utility
 * class to make it easy to build these types of wrappers.
 */
public class DictionaryHolder implements PdfObjectSource {
    public final PdfDictionary dictionary;

    /**
     * Constructor.
     *
     * @param dictionary The dictionary.
     */
    public DictionaryHolder(PdfDictionary dictionary) {
        // The reference is kept as given, not copied. Changes made through this holder and through
        // the caller's reference act on one object.
        this.dictionary = dictionary;
    }

    /**
     * The the dictionary for this object.
     */
    @Override
    public Operand getPdfObject() {
        // Always the constructor's dictionary, including null if null was passed.
        return this.dictionary;
    }
}
