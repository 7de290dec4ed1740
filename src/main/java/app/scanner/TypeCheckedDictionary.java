package app.scanner;

/**
 * Wraps a dictionary whose type entry must be the expected type.
 */
public class TypeCheckedDictionary extends DictionaryWrapper {
    public TypeCheckedDictionary(PdfDictionary dictionary) {
        super(dictionary);
        // The dictionary reaches the superclass before this check. The constructor throws unless
        // the type entry equals EXPECTED_TYPE.
        if (!PdfName.EXPECTED_TYPE.equals(dictionary.getDictionaryObject(PdfName.TYPE))) {
            throw new IllegalArgumentException("Provided dictionary is not of type '" + PdfName.EXPECTED_TYPE + '\'');
        }
    }
}
