package app.scanner;

/**
 * Returns the dictionary given to the constructor as its PDF object, null included.
 */
public class DictionaryHolder2 implements PdfObjectSource {
    public PdfDictionary dictionary = null;

    public DictionaryHolder2(PdfDictionary dict) {
        this.dictionary = dict;
    }

    @Override
    public Operand getPdfObject() {
        return dictionary;
    }
}
